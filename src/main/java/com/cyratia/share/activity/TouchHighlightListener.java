/*
 * Gives pressed feedback by kind. Kind 0 turns a color picker button gray and schedules
 * DelayedResetRunnable. Kind 1 and other kinds swap a header between the pressed color and the
 * header color of the file explorer or the file viewer.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class TouchHighlightListener implements View.OnTouchListener {
	public final int kind;
	final Activity activity;

	public TouchHighlightListener(Activity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		switch(kind) {
		case 0:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundColor(0xff707070);
				((Button)view).setTextColor(Color.WHITE);
				// A new Handler binds to the looper of the thread handling the touch; after 500
				// ms, DelayedResetRunnable acts on the pressed button's tag.
				Handler handler = new Handler();
				handler.postDelayed(new DelayedResetRunnable(this, view), 500);
			}
			break;
		case 1:
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundColor(((FileExplorerActivity)activity).pressedColor);
			else if (event.getAction() == MotionEvent.ACTION_UP)
				view.setBackgroundColor(((FileExplorerActivity)activity).headerColor);
			break;
		default:
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundColor(((FileViewerActivity)activity).pressedColor);
			else if (event.getAction() == MotionEvent.ACTION_UP)
				view.setBackgroundColor(((FileViewerActivity)activity).headerColor);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
