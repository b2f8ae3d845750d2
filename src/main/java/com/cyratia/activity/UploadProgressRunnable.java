/*
 * Runnable whose fields are cast by mode. Modes 0 and 1 treat payload as a dialog and set its
 * maximum to value. Any other mode treats owner as a StravaUploadTask and shows payload as status
 * text, with value as progress.
 */
package com.cyratia.activity;

import app.chart.model.ProgressDialog;

final class UploadProgressRunnable implements Runnable {
	
	final Object owner;
	final int value;
	public final int mode;
	final Object payload;

	public UploadProgressRunnable(Object owner, Object payload, int value, int mode) {
		this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.value = value;
	}

	public final void run() {
		switch (mode) {
        case 0:
        	((ProgressDialog) payload).setMax(value);
            break;
        case 1:
        	((ProgressDialog) payload).setMax(value);
            break;
        default:
        	((StravaUploadTask) owner).progressDialog.setMessage("Strava Upload Status\n" + payload);
        	((StravaUploadTask) owner).progressDialog.setProgress(value);
            break;
        }
	}
}
