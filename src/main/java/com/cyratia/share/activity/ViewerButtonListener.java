/*
 * Handles the viewer's toolbar buttons: kind 0 jumps to the first line, and other kinds open the
 * viewer's popup menu.
 */
package com.cyratia.share.activity;

import android.view.View;

final class ViewerButtonListener implements View.OnClickListener {
	public final int kind;
	final FileViewerActivity viewer;

	public ViewerButtonListener(FileViewerActivity activity, int kind) {
		this.kind = kind;
		this.viewer = activity;
	}

	public final void onClick(View v) {
		switch(kind) {
		case 0:
			viewer.scrollToLine(0);
			break;
		default:
			viewer.popupMenu.show(2000, -10, 0);
			break;
		}
	}
}
