/*
 * Pushes the activity's selectedColor into its color picker and then into its swatch selection, so
 * both show the same color.
 */
package com.cyratia.share.activity;

final class ColorRefreshRunnable implements Runnable {
	final ColorPickerActivity picker;

	ColorRefreshRunnable(ColorPickerActivity activity) {
		picker = activity;
	}

	public final void run() {
		picker.colorPicker.setColor(picker.selectedColor);
		picker.updateSelection(picker.selectedColor);
	}
}
