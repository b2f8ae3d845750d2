/*
 * Runnable posted by StravaUploadTask. Mode 0 readies the dialog for percent display starting at
 * 10, matching the first poll value. Any other mode sets progress to 100 once the activity is
 * ready.
 */
package com.cyratia.activity;

final class UploadStatusRunnable implements Runnable {
	public final int index;
	final StravaUploadTask uploadTask;

	public UploadStatusRunnable(StravaUploadTask uploadTask, int i) {
		index = i;
        this.uploadTask = uploadTask;
	}

	public final void run() {
		switch (index) {
        case 0:
        	uploadTask.progressDialog.setMessage("Strava Upload Status ...");
        	uploadTask.progressDialog.setMax(100);
        	uploadTask.progressDialog.setProgressFormat("%3d %%");
        	uploadTask.progressDialog.setProgress(10);
            break;
        default:
        	uploadTask.progressDialog.setProgress(100);
            break;
        }
	}
}
