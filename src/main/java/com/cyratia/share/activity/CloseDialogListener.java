/*
 * Dialog button listener whose click, whatever the button, only makes the file explorer activity
 * refresh its list; the index passed to the constructor is just stored.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	
    public final int which;
		
    final FileExplorerActivity activity;
	
    public CloseDialogListener(FileExplorerActivity activity, int which) {
	this.which = which;
	this.activity = activity;
    }
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
	activity.refreshList();
    }
}
