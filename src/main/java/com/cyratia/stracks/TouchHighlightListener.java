package com.cyratia.stracks;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Gives press feedback by kind: on press the view gets a grey background, and on release the
 * background turns transparent. Kind 1 changes only the background, so it works on any View. Other
 * kinds also turn a TextView's text white on press and dark grey on release.
 */
final class TouchHighlightListener implements android.view.View.OnTouchListener {

	public final int kind;

	public TouchHighlightListener(int kind) {
		this.kind = kind;
	}

	@Override public final boolean onTouch(View v, MotionEvent event) {

		switch (kind) {

		case 0:

			TextView tv = (TextView) v;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tv.setBackgroundColor(0xffaaaaaa);
				tv.setTextColor(Color.WHITE);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				tv.setBackgroundColor(0x00000000);
				tv.setTextColor(0xff303030);
			}

			// Returns false so the view still handles the event and fires its click listener.
			return false;

		case 1:

			if (event.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundColor(0xffaaaaaa);
			if (event.getAction() == MotionEvent.ACTION_UP) v.setBackgroundColor(0x00000000);
			return false;

		default:

			TextView tv2 = (TextView) v;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tv2.setBackgroundColor(0xffaaaaaa);
				tv2.setTextColor(Color.WHITE);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				tv2.setBackgroundColor(0x00000000);
				tv2.setTextColor(0xff303030);
			}

			return false;
		}
	}
}
