/*
 * Handles two kinds of click, and kind decides the target's type. Kind 0 opens a hex input dialog
 * for a ColorPickerActivity. Other kinds handle a tap on a file viewer line through its
 * FileLineAdapter.
 */
package com.cyratia.share.activity;

import android.view.View;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;

final class ViewerClickListener implements View.OnClickListener {
	public final int kind;
	final Object target;

	public ViewerClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	public final void onClick(View v) {
		CustomDialogFragment cdf;
		EditText t;

		switch(kind) {
		case 0:
			cdf = new CustomDialogFragment (((ColorPickerActivity)target), "Color");
			t = cdf.createEditText();
			// The current color is shown as six hex digits without alpha, so 0xff3366cc gives
			// "3366cc".
			t.setText(String.format("%06x", ((ColorPickerActivity)target).colorPicker.getColor() & 0xffffff));
			t.setTextSize(20f);
			cdf.addContentView(t);
			cdf.setThirdButton("OK", new HexColorConfirmListener(((ColorPickerActivity)target), t));
			cdf.setFirstButton("Cancel", new DialogButtonListener(((ColorPickerActivity)target), 2));
			cdf.showDialog(false);
			break;
		default:
			// With no search active, a tap reloads the file and jumps to the last line; otherwise
			// it moves to the next match. searchText must not be null here.
			if (((FileLineAdapter)target).viewer.searchText.equals("")) {
				((FileLineAdapter)target).viewer.loadFile();
				((FileLineAdapter)target).viewer.scrollToLine(((FileLineAdapter)target).viewer.lineCount - 1);
			} else
				((FileLineAdapter)target).viewer.findNext();
			break;
		}
	}
}
