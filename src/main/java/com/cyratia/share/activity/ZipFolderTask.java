/*
 * Background task that zips a file or folder into the activity's temp directory as fileName plus
 * .zip, keeps the progress dialog up briefly, and dismisses it. It then posts an ActionRunnable
 * with code 2 and either shares the archive as application/zip or reports the failure.
 */
package com.cyratia.share.activity;

import app.chart.model.ProgressDialog;
import task.BackgroundTask;
import background.ZipUtils;

import java.io.File;

final class ZipFolderTask extends BackgroundTask {
	
    final ProgressDialog dialog;
	
    final FileExplorerActivity activity;
    final File file;
    final String fileName;
    final boolean openAfterZip;
	
    ZipFolderTask(FileExplorerActivity activity, File file, String fileName, ProgressDialog dialog) {
	this.activity = activity;
	this.file = file;
	this.fileName = fileName;
	this.dialog = dialog;
	openAfterZip = true;
    }
    @Override
    public final void doInBackground() {
	final File folder = file.getParentFile();
	// For example, fileName "report" gives tmpDir/report.zip.
	final File destinationPath = new File(activity.tmpDir, fileName + ".zip");
	boolean zipped = ZipUtils.zip(file, destinationPath);
	// keep the progress dialog visible for a moment
	try { Thread.sleep(1500); } catch(InterruptedException e) { }
	dialog.dismiss();
	// The ActionRunnable is posted before the share or the failure report runs.
	activity.handler.post(new ActionRunnable(2, this));
			
	// openAfterZip is always true as constructed, so a written archive is always shared.
	if(!zipped) {
	    activity.reportEvent("Zip failed: " + destinationPath.getName());
	} else if(openAfterZip) {
	    activity.shareFile(destinationPath, "application/zip");
	}
    }
}
