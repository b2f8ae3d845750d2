/*
 * Updates the viewer's status while its list scrolls: it shows the number of rows through the last
 * visible one against the total, plus the viewer's charCount.
 */
package com.cyratia.share.activity;

import android.widget.AbsListView;

final class FileViewerScrollListener implements AbsListView.OnScrollListener {
	final FileViewerActivity viewer;

	FileViewerScrollListener(FileViewerActivity activity) {
		viewer = activity;
	}

	public final void onScroll(AbsListView av, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With row 10 first visible, 20 rows visible and 300 in all, the status shows "30 / 300".
		viewer.statusView.setText((firstVisibleItem + visibleItemCount) + " / " + totalItemCount);
		viewer.positionView.setText("" + viewer.charCount);
	}

	public final void onScrollStateChanged(AbsListView v, int i) {
	}
}
