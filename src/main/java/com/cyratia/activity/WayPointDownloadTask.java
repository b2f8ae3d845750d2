/*
 * Confirmation dialog for downloading waypoints. On confirm it shows a cancelable progress dialog
 * with a receiving message and starts an ActionTask given this dialog, the progress dialog and
 * mode 1.
 */
package com.cyratia.activity;

import app.chart.model.ConfirmDialog;
import app.chart.model.ProgressDialog;

final class WayPointDownloadTask extends ConfirmDialog {
	final WayPointListActivity activity;

	WayPointDownloadTask(WayPointListActivity activity, WayPointListActivity context, String message) {
        super(context, message, "Download Waypoints");
        this.activity = activity;
	}

    @Override
	public final void onConfirm() {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setStyle(1);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Receiving Waypoints ...");
		progressDialog.show();
		new ActionTask(this, progressDialog, 1).start();
	}
}
