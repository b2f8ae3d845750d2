/*
 * Closes a ToastActivity once xDuration milliseconds have passed; the once-a-second ticks do
 * nothing, so only the end of the countdown matters.
 */
package com.cyratia.share.activity;

import android.os.CountDownTimer;

final class ToastFinishTimer extends CountDownTimer {
	final ToastActivity activity;

	ToastFinishTimer(ToastActivity activity, long xDuration) {
		super(xDuration, 1000);
		this.activity = activity;
	}

	public final void onFinish() {
		activity.finish();
	}

	public final void onTick(long millisUntilFinished) {
	}
}
