/*
 * Handles dialog buttons by kind: 0 launches the CrashReportActivity's shareIntent and 1 shows its
 * button row. Other kinds, such as 2 from the hex color dialog's Cancel button, do nothing and
 * never cast the activity.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final int kind;
	final Activity activity;

	public DialogButtonListener(Activity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch(kind) {
		case 0:
			((CrashReportActivity)activity).startActivity(((CrashReportActivity)activity).shareIntent);
			break;
		case 1:
			((CrashReportActivity)activity).buttonLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
}
