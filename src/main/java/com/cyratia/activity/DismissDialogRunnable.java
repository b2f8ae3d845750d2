/*
 * Closes a dialog in one of two ways, chosen by the mode number. Mode 0 dismisses the dialog only
 * if it reports that it is showing, and logs any exception through the activity. Every other mode
 * calls the dialog's own dismissDialog.
 */
package com.cyratia.activity;

import app.chart.model.CustomDialogFragment;

final class DismissDialogRunnable implements Runnable {
    public final int mode;

    final TrackListActivity activity;
    final CustomDialogFragment dialog;

    public DismissDialogRunnable(TrackListActivity activity, CustomDialogFragment dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (dialog.isShowing2()) {
                    // A failing dismiss is caught and logged rather than thrown out of run.
                    try {
                        dialog.dismiss();
                    }
                    catch (Exception e) {
                        activity.logMessage("dismiss: " + e.toString());
                    }
                }
                break;

            default:
                this.dialog.dismissDialog();
                break;
        }
    }
}
