/*
 * Handles clicks for two dialogs, chosen by mode. Mode 0 deletes the plain files directly inside a
 * folder, leaving subfolders, and then refreshes the waypoint list. Any other mode loads the
 * bookmark URL at the clicked index in a web view activity.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

final class BookmarkDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    final Activity activity;
    final Object data;

    /**
     * The activity and data must match the mode: mode 0 needs a waypoint list activity and a File,
     * and other modes need a web view activity and a String array indexed like its bookmarkUrls.
     */
    public BookmarkDialogListener(final Activity activity, final Object object, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = object;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch(this.mode) {
            case 0: {
                // listFiles returns null if the path is not a readable directory, and then
                // nothing is deleted.
                final File[] files = ((File)this.data).listFiles();
                if(files != null) for(final File file : files) {
                    if(file.isFile()) {
                        file.delete();
                    }
                }
                ((WayPointListActivity)this.activity).refreshWaypointList();
                break;
            }
            default: {
                final String url = ((WebViewActivity)this.activity).bookmarkUrls[which];
                final String bookmarkName = ((String[])this.data)[which];
                ((WebViewActivity)this.activity).loadUrl(url);
                break;
            }
        }
    }

}
