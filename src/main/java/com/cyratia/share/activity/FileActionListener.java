/*
 * Dialog click handler for a chosen file, where action 0 deletes it and any other action opens it
 * in the viewer and refreshes the list. A plain file is deleted inline, while a folder is handed
 * to DeleteFolderTask behind a progress dialog.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;

import app.chart.model.ProgressDialog;
import task.BackgroundTask;

import java.io.File;

final class FileActionListener implements DialogInterface.OnClickListener {
	
    public final int action;
	
    final FileExplorerActivity activity;
    final File file;
		
    public FileActionListener(FileExplorerActivity activity, File file, int action) {
	this.action = action;
	this.activity = activity;
	this.file = file;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
	switch(action) {
	case 0: {
	    if(file.isDirectory()) {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setStyle(0);
		progressDialog.setMessage("Deleting Folder");
		// The dialog is shown before the task starts, and the task dismisses it, so it stays up
		// for the whole recursive delete.
		progressDialog.show();
				
		final BackgroundTask task = new DeleteFolderTask(activity, file, progressDialog);
		task.start();
	    }
	    else {
		// The boolean result of delete is ignored; the refresh shows whether the file is gone.
		file.delete();
		activity.refreshList();
	    }
	    break;
	}
	default: 
	    activity.openFileViewer(file);
	    activity.refreshList();
	    break;
	}
    }
}
