/*
 * Closes its dialog on any button. In mode 1 it first reloads the track list with refreshList(0,
 * false).
 */
package com.cyratia.activity;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

final class TrackListDialogListener
implements DialogInterface.OnClickListener {
    public final int mode;
    final TrackListActivity activity;
    final CustomDialogFragment dialog;

    public TrackListDialogListener(TrackListActivity activity, CustomDialogFragment dialog, int mode) {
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
            case 1: {
                this.activity.refreshList(0, false);
                this.dialog.dismiss();
                return;
            }
        }
        // Every mode other than 0 and 1 only closes the dialog.
        this.dialog.dismiss();
    }
}
