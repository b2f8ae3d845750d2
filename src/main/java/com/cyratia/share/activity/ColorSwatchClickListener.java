/*
 * Applies a predefined swatch on click: the clicked view's Integer tag indexes predefinedColors,
 * and that color goes to both the selection and the picker.
 */
package com.cyratia.share.activity;

import android.view.View;

final class ColorSwatchClickListener implements View.OnClickListener {
	final ColorPickerActivity picker;

	ColorSwatchClickListener(ColorPickerActivity activity) {
		picker = activity;
	}

	public final void onClick(View v) {
		int tag = (Integer)v.getTag();
		int color = picker.predefinedColors.get(tag);
		picker.updateSelection(color);
		picker.colorPicker.setColor(color);
	}
}
