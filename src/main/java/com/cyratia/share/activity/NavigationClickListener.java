/*
 * Click handler for explorer navigation, where mode 0 moves up one directory and any other mode
 * shows the popup menu.
 */
package com.cyratia.share.activity;

import android.view.View;

import java.io.File;

final class NavigationClickListener implements View.OnClickListener {
	
    public final int mode;
	
    final FileExplorerActivity activity;
		
    public NavigationClickListener(FileExplorerActivity activity, int mode) {
	this.mode = mode;
	this.activity = activity;
    }
	
    @Override
    public final void onClick(View view) {
	switch(mode) {
	case 0: {
	    final File parent = activity.currentDir.getParentFile();
	    // Moving up stops at the filesystem root, where the parent is null, and at any directory
	    // whose name equals the package name.
	    if((parent != null) && !activity.currentDir.getName().equals(activity.packageName)) activity.navigateTo(parent);
	    break;
	}
	default:
	    activity.popupMenu.show(1, -10, 0);
	    break;
	}
    }
}
