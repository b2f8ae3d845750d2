/*
 * Applies a hex color typed into the color dialog to the picker when OK is pressed; input that
 * does not parse leaves the color unchanged.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class HexColorConfirmListener implements DialogInterface.OnClickListener {
	final ColorPickerActivity activity;
	final EditText text;

	HexColorConfirmListener(ColorPickerActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	public final void onClick(DialogInterface d, int i) {
		int x;
		try {
			x = Integer.parseInt(text.getText().toString(), 16);
		} catch (NumberFormatException e) {
			return;
		}
		// Only the low 24 bits are kept, and they are made opaque: "1ff8000" becomes 0xffff8000,
		// while "ffffffff" overflows int and is ignored by the catch above.
		activity.colorPicker.setColor(0xff000000 + (x & 0xffffff));
	}
}
