/*
 * Dialog click listener that finishes the given track list activity only when its finishOnOk flag
 * is true; the constructor sets that flag to false.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

final class FinishOnOkListener implements DialogInterface.OnClickListener {
	
	final boolean finishOnOk;
	final TrackListActivity activity;

	FinishOnOkListener(TrackListActivity activity) {
        this.activity = activity;
		finishOnOk = false;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (finishOnOk) {
			activity.finish();
		}
	}
}
