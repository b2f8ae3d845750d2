/*
 * Runnable posted for a waypoint list. Mode 0 shows the text as a long toast through the
 * activity's activity field, and any other mode puts the text in the title view.
 */
package com.cyratia.activity;

import android.widget.Toast;

final class WayPointMessageTask implements Runnable {

    public final int mode;
    final WayPointListActivity activity;
    final String message;

    public WayPointMessageTask(final WayPointListActivity wayPointListActivity, final String title, final int mode) {
        this.mode = mode;
        this.activity = wayPointListActivity;
        this.message = title;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                Toast.makeText(this.activity.activity, this.message, Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                this.activity.titleView.setText(this.message);
                break;
            }
        }
    }

}
