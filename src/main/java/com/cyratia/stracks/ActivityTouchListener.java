/*
 * Touch handler whose behaviour is picked by kind. Kind 0 hides the activity's controls layout on
 * release while the middle button is visible; otherwise it sets touchPending on press. Every other
 * kind turns a Button's text white on press and grey on release.
 */
package com.cyratia.stracks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ActivityTouchListener implements android.view.View.OnTouchListener {

	final sTracksActivity activity;
	public final int kind;

	public ActivityTouchListener(final sTracksActivity context, int kind) {
		this.kind = kind;
		this.activity = context;
	}

	@Override public final boolean onTouch(View view, MotionEvent event) {

		switch (kind) {

		case 0:

			if (activity.middleButton.getVisibility() == View.VISIBLE) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					activity.controlsLayout.setVisibility(View.GONE);
				}

			} else {

				if (event.getAction() == MotionEvent.ACTION_DOWN) activity.touchPending = true;
			}

			// Kind 0 returns true and consumes the event, while the other kinds return false so
			// the button's own click handling still runs.
			return true;

		case 1:

			if (event.getAction() == MotionEvent.ACTION_DOWN) ((Button) view).setTextColor(0xffffffff);
			if (event.getAction() == MotionEvent.ACTION_UP) ((Button) view).setTextColor(0xff707070);
			return false;

		case 2:

			if (event.getAction() == MotionEvent.ACTION_DOWN) ((Button) view).setTextColor(0xffffffff);
			if (event.getAction() == MotionEvent.ACTION_UP) ((Button) view).setTextColor(0xff707070);
			return false;

		default:

			if (event.getAction() == MotionEvent.ACTION_DOWN) ((Button) view).setTextColor(0xffffffff);
			if (event.getAction() == MotionEvent.ACTION_UP) ((Button) view).setTextColor(0xff707070);
			return false;
		}
	}
}
