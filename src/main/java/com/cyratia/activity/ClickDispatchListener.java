/*
 * Handles dialog clicks by mode: 0 finishes the receiver's activity, 1 refreshes a waypoint list,
 * and any other mode does nothing. The target must have the type the chosen mode casts to.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

final class ClickDispatchListener implements DialogInterface.OnClickListener {

    public final int mode;
    final Object target;

    public ClickDispatchListener(final int mode, final Object object) {
        this.mode = mode;
        this.target = object;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch(this.mode) {
            case 0: {
                ((GattUpdateReceiver)this.target).activity.finish();
                break;
            }
            case 1: {
                ((WayPointListActivity)this.target).refreshWaypointList();
                break;
            }
        }
    }

}
