/*
 * Shows a message on the UI thread in one of two ways, fixed by the constructor used. For a
 * waypoint list, it shows a dialog with a fixed not-found title and the URL as its body. For a web
 * view, it shows the message as a short toast in the given activity.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.widget.Toast;

import app.chart.model.CustomDialogFragment;

final class ShowMessageRunnable implements Runnable {

    public final int mode;
    final Activity activity;
    final Object extra;
    final String message;

    public ShowMessageRunnable(final WebViewActivity activity, final Activity owner, final String message) {
        this.mode = 1;
        this.activity = activity;
        this.extra = owner;
        this.message = message;
    }

    public ShowMessageRunnable(final WayPointListActivity activity, final String url) {
        this.mode = 0;
        this.activity = activity;
        this.extra = url;
        this.message = "No such Waypoint on server";
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                // The dialog is built on the waypoint activity's activityAlias context, not on the
                // activity object itself.
                final CustomDialogFragment alertDialog = new CustomDialogFragment(((WayPointListActivity)this.activity).activityAlias);
                alertDialog.setTitle(this.message);
                alertDialog.setMessage((String)this.extra);
                alertDialog.setThirdButton("continue", null);
                alertDialog.showDialog(false);
                break;
            }
            default: {
                Toast.makeText((Activity)this.extra, this.message, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

}
