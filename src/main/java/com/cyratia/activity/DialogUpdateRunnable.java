/*
 * Runnable posted to a UI handler to update a progress dialog. It sets the stored progress. When a
 * message is given, it also sets an empty progress format, shows the message and resets progress
 * to 0. Both mode branches perform the same steps.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;

final class DialogUpdateRunnable implements Runnable {
	
	final String message;
	final ProgressDialog progressDialog;
    public final int mode;
	final int progress;

	public DialogUpdateRunnable(ProgressDialog progressBar, int progress, String message, int mode) {
		this.mode = mode;
        this.progressDialog = progressBar;
        this.progress = progress;
		this.message = message;
	}

	public final void run() {
		switch (mode) {
        case 0:
        	progressDialog.setProgress(this.progress);
            // A null message leaves the dialog text and format unchanged and keeps the stored
            // progress.
            if (message != null) {
                progressDialog.setProgressFormat("");
                progressDialog.setMessage(message);
                progressDialog.setProgress(0);
            }
            break;
        default:
        	progressDialog.setProgress(this.progress);
            if (message != null) {
                progressDialog.setProgressFormat("");
                progressDialog.setMessage(message);
                progressDialog.setProgress(0);
            }
            break;
        }
	}
}
