package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.ListView;

import app.chart.model.CustomDialogFragment;

/**
 * Keeps a label dialog's list, names, index and builder, and once the dialog is shown installs a
 * long-click listener on the list that receives this object, giving it access to those fields.
 */
final class DialogShowListener implements DialogInterface.OnShowListener {

	final sTracksDialog dialog;
	final ListView list;
	final String[] names;
	final int index;
	final CustomDialogFragment builder;

	DialogShowListener(sTracksDialog dialog, ListView view, String[] names, int index, CustomDialogFragment builder) {
		this.dialog = dialog;
		this.list = view;
		this.names = names;
		this.index = index;
		this.builder = builder;
	}

	@Override public final void onShow(DialogInterface di) {
		list.setOnItemLongClickListener(new LabelLongClickListener(this));
	}
}
