/*
 * Runs after a color picker button is pressed and acts on that button's Integer tag: -1 closes the
 * picker, tags below -1 return the current color as the result and close, and tags of 0 or more do
 * nothing.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

final class DelayedResetRunnable implements Runnable {
	final TouchHighlightListener owner;
	final View view;

	DelayedResetRunnable(TouchHighlightListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public final void run() {
		Button b = (Button)view;
		int tag = (Integer)view.getTag();
		if (tag == -1) {
			((ColorPickerActivity)owner.activity).finish();
			return;
		}
		int color = ((ColorPickerActivity)owner.activity).colorPicker.getColor();
		// A tag of -2 reaches the else branch: the button turns gray, the picker color is sent as
		// both color1 and color2, and defaultColor goes as param1.
		if (tag >= 0)
			;
		else {
			b.setBackgroundColor(0xffa0a0a0);
			Intent intent = new Intent();
			intent.putExtra("color1", color);
			intent.putExtra("color2", color);
			intent.putExtra("param1", ((ColorPickerActivity)owner.activity).defaultColor);
			((ColorPickerActivity)owner.activity).setResult(Activity.RESULT_OK, intent);
			((ColorPickerActivity)owner.activity).finish();
		}
	}
}
