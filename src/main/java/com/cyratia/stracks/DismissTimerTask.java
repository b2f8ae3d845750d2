/*
 * Timer task that dismisses a dialog and cancels its own Timer so it cannot fire again; kind 0
 * also clears mainView, which needs config to be an sTracksConfig.
 */
package com.cyratia.stracks;

import app.chart.model.CustomDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

final class DismissTimerTask extends TimerTask {
    public final int kind;
    final sTracksDialog config;
    final CustomDialogFragment dialog;
    final Timer timer;

    public DismissTimerTask(sTracksDialog config, CustomDialogFragment dialog, Timer timer, int kind) {
        this.kind = kind;
        this.config = config;
        this.dialog = dialog;
        this.timer = timer;
    }

    /**
     * Runs on the Timer's background thread, not on the UI thread.
     */
    public final void run() {
        switch(kind) {
            case 0:
                dialog.dismiss();
                ((sTracksConfig)config).mainView = null;
                timer.cancel();
                break;
            default:
                dialog.dismiss();
                timer.cancel();
        }
    }
}
