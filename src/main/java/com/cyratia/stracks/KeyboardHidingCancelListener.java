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
			( (CustomDialogFragment) this.dialog ).hideKeyboard();
			( (CustomDialogFragment) this.dialog ).dismiss();
			break;

		default:
			( (CustomDialogFragment) this.dialog ).hideKeyboard();
			break;
		}
	}
}
