/*
 * Runs one UI-thread action chosen by kind, and casts target to the type that kind needs: 0
 * scrolls a ColorPickerActivity's swatch row, and 1 and 2 refresh the list of the activity owned
 * by a DeleteFolderTask or a ZipFolderTask.
 */
package com.cyratia.share.activity;

final class ActionRunnable implements Runnable {
	public final int kind;
	final Object target;

	public ActionRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	public final void run() {
		switch(kind) {
		case 0:
			int i = 0;

			// scroll the swatch row so the selected button is in view
			i = (int)(((ColorPickerActivity)target).selectedButton.getLeft() - ((ColorPickerActivity)target).buttonWidth * 1.5f);
			if (i < 0) i = 0;
			((ColorPickerActivity)target).colorScroll.smoothScrollTo(i, 0);
			break;
		case 1:
			((DeleteFolderTask)target).activity.refreshList();
			break;
		case 2:
			((ZipFolderTask)target).activity.refreshList();
			break;
		}
	}
}
