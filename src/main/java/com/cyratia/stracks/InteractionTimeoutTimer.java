package com.cyratia.stracks;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

final class InteractionTimeoutTimer extends CountDownTimer {
	
	final sTracksDialog dialog;
	final TextView view;
	
	InteractionTimeoutTimer(sTracksDialog dialog, TextView view) {
		// 15 s countdown ticking every second, so onTick shows about 15 down to 1.
		super(15000, 1000);
		this.dialog = dialog;
		this.view = view;
	}
	
	public final void onFinish() {
		dialog.logMessage2("FINISH (Interaction Timeout)");
		// The data service exits only when a track is active but not recording and the service is
		// running.
		if (dialog.trackActive && ! dialog.recording && dialog.isDataServiceRunning()) {
			dialog.sendServiceCommand("exit", "", null);
		}
		dialog.setResult(Activity.RESULT_OK);
		dialog.finishAndRemoveTask();
	}

	public final void onTick(long param) {
		// Integer division: 14999 ms remaining shows as 14 sec.
		String text = "Die App schlie\u00dft in " + (param / 1000) + " sec.\n";
		// A recording takes precedence over a stopped track in the message.
		if (dialog.recording) {
			text += "\n" + dialog.recordingContinuesText;
		} else if (dialog.trackActive) {
			text += "\n" + dialog.recordingStoppedText;
		}
		view.setText(text);
	}

}
