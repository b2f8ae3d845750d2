/*
 * Closes its dialog on any button. In every mode except 0, it first reloads the waypoint list.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

final class WayPointDialogListener
implements DialogInterface.OnClickListener {
    public final int mode;
    final WayPointListActivity activity;
    final CustomDialogFragment dialog;

    public WayPointDialogListener(WayPointListActivity activity, CustomDialogFragment dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                this.dialog.dismiss();
                return;
            }
            default: {
                this.activity.refreshWaypointList();
                this.dialog.dismiss();
                return;
            }
        }
    }
}
