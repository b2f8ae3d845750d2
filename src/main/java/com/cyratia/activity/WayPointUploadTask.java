/*
 * Confirmation dialog that holds the waypoint files and progress dialog for an upload. On confirm
 * it starts an ActionRunner given mode 1 and this instance, through which the runner can reach
 * those fields.
 */
package com.cyratia.activity;

import android.app.Activity;

import app.chart.model.ConfirmDialog;
import app.chart.model.ProgressDialog;

import java.io.File;

final class WayPointUploadTask extends ConfirmDialog {
	
	final WayPointListActivity activity;
	final File[] files;
	final ProgressDialog progressDialog;

	WayPointUploadTask(WayPointListActivity activity, Activity context, String message, String title, File[] files,
			ProgressDialog progressDialog) {
		super(context, message, title);
        this.activity = activity;
		this.files = files;
		this.progressDialog = progressDialog;
	}

    @Override
	public final void onConfirm() {
		new ActionRunner(1, this).start();
	}
}
