/*
 * Stores the dialog's text, lowercased, as viewer state. Kind 0 makes it the line filter and
 * reloads the file; any other kind makes it the search text and moves to the next match through
 * findNext.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class SearchInputListener implements DialogInterface.OnClickListener {
	public final int kind;
	final FileViewerActivity viewer;
	final EditText input;

	public SearchInputListener(FileViewerActivity activity, EditText text, int kind) {
		this.kind = kind;
		this.viewer = activity;
		this.input = text;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch(kind) {
		case 0:
			viewer.filterText = input.getText().toString().toLowerCase();
			viewer.loadFile();
			break;
		default:
			viewer.searchText = input.getText().toString().toLowerCase();
			viewer.findNext();
			break;
		}
	}
}
