/*
 * Handles the crash report buttons: kind 0 only closes the activity, and every other kind first
 * launches the activity's shareIntent and then closes it.
 */
package com.cyratia.share.activity;

import android.view.View;

final class CrashReportButtonListener implements View.OnClickListener {
	public final int kind;
	final CrashReportActivity activity;

	public CrashReportButtonListener(CrashReportActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	public final void onClick(View v) {
		switch(kind) {
		case 0:
			activity.finish();
			break;
		default:
			activity.startActivity(activity.shareIntent);
			activity.finish();
			break;
		}
	}
}
