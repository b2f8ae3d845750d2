/*
 * Background task that deletes a folder recursively, keeps the progress dialog up briefly,
 * dismisses it, then posts an ActionRunnable with code 1 to the activity's handler.
 */
package com.cyratia.share.activity;

import app.chart.model.ProgressDialog;
import task.BackgroundTask;

import java.io.File;

final class DeleteFolderTask extends BackgroundTask {
	
    final ProgressDialog dialog;
	
    final FileExplorerActivity activity;
    final File file;
	
    DeleteFolderTask(FileExplorerActivity activity, File file, ProgressDialog dialog) {
	this.activity = activity;
	this.file = file;
	this.dialog = dialog;
    }
	
    @Override
    public final void doInBackground() {
	FileExplorerActivity.deleteRecursive(file);
	// keep the progress dialog visible for a moment
	try { Thread.sleep(1500); } catch(InterruptedException e) { }
	dialog.dismiss();
	// This is posted last, so the follow-up runs only after the delete and the dialog dismissal
	// are done.
	activity.handler.post(new ActionRunnable(1, this));
    }
}
