package com.cyratia.stracks;

import android.view.View;
import android.widget.EditText;

/**
 * Button click handler that opens the label dialog for its EditText through
 * sTracksDialog.showLabelDialog, passing 1 for kind 0 and 2 for any other kind.
 */
final class LabelPickerButtonListener implements android.view.View.OnClickListener {

	final EditText input;
	final sTracksDialog dialog;
	public final int kind;

	public LabelPickerButtonListener(sTracksDialog dialog, EditText text, int kind) {
		this.kind = kind;
		this.dialog = dialog;
		this.input = text;
	}

	@Override public final void onClick(View v) {

		switch (kind) {

		case 0:

			sTracksDialog.showLabelDialog(dialog, input, 1);
			break;

		default:

			sTracksDialog.showLabelDialog(dialog, input, 2);
			break;
		}
	}
}
