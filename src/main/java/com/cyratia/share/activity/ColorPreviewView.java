/*
 * Shows each color the picker view reports by painting the owning ColorPickerActivity's title and
 * its present buttons in that color. The text uses the color from contrastTextColor, and the title
 * gets the color's hex value appended.
 */
package com.cyratia.share.activity;

import android.content.Context;
import android.graphics.Color;

final class ColorPreviewView extends ColorPickerActivity.ColorPickerView {
	final ColorPickerActivity picker;

	ColorPreviewView(ColorPickerActivity activity, Context context) {
		super(context);
		picker = activity;
	}

	@Override
	public final void onColorChanged(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Each channel prints as two lowercase hex digits after three spaces: red 255, green 128
		// and blue 0 give the title followed by "   0xff8000".
		String text = String.format("%s   0x%02x%02x%02x", picker.title, r, g, b);
		int c = contrastTextColor(color);
		picker.titleView.setBackgroundColor(color);
		picker.titleView.setTextColor(c);
		picker.titleView.setText(text);
		if (picker.cancelButton != null) {
			picker.cancelButton.setBackgroundColor(color);
			picker.cancelButton.setTextColor(c);
		}
		if (picker.okButton != null) {
			picker.okButton.setBackgroundColor(color);
			picker.okButton.setTextColor(c);
		}
		if (picker.gradientButton != null) {
			picker.gradientButton.setBackgroundColor(color);
			picker.gradientButton.setTextColor(c);
		}
	}
}
