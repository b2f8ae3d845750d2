/*
 * Clears viewer text state when a dialog button is pressed. Kind 0 drops the line filter and
 * reloads the file. Other kinds empty the search and redraw, so no row matches searchIndex -1 and
 * the highlight disappears.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnClickListener {
	public final int kind;
	final FileViewerActivity viewer;

	public SearchCancelListener(FileViewerActivity activity, int kind) {
		this.kind = kind;
		this.viewer = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch(kind) {
		case 0:
			viewer.filterText = null;
			viewer.loadFile();
			break;
		default:
			viewer.searchText = "";
			viewer.searchIndex = -1;
			viewer.adapter.notifyDataSetChanged();				
			break;
		}
	}
}
