/*
 * Handles a dialog being cancelled: the soft keyboard of the given fragment is always hidden, and
 * only mode 0 also dismisses the fragment.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

final class KeyboardHidingCancelListener implements DialogInterface.OnCancelListener
{
	public final int mode;
	final CustomDialogFragment dialog;

	public KeyboardHidingCancelListener( CustomDialogFragment dialog, int mode )
	{
		this.mode = mode;
		this.dialog = dialog;
	}

	public final void onCancel( DialogInterface dialogIn )
	{
		switch ( mode )
		{
		case 0:
			this.dialog.hideKeyboard();
			this.dialog.dismiss();
			break;

		// Any mode other than 0 leaves the fragment showing.
		default:
			this.dialog.hideKeyboard();
			break;
		}
	}
}
