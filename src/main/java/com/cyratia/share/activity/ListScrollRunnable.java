package com.cyratia.share.activity;

final class ListScrollRunnable implements Runnable {
	final FileViewerActivity viewer;
	final int position;

	ListScrollRunnable(FileViewerActivity activity, int position) {
		viewer = activity;
		this.position = position;
	}

	public final void run() {
		int i = position;
		int j = viewer.listView.getFirstVisiblePosition();

		// jump close to the target first when it is far away, then scroll smoothly
		if (i > j) {
			if (i > j + 50) viewer.listView.setSelection(i - 50);
			// Aims 10 rows past a target below, or 5 before one above, so it lands inside the
			// view. From row 0 to row 200 this jumps to 150, then scrolls to 210.
			i += 10;
		}
		if (i < j) {
			if (i < j - 25) viewer.listView.setSelection(i + 25);
			i -= 5;;
		}
		viewer.listView.smoothScrollToPosition(i);
	}
}
