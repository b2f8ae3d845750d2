/*
 * Handles a dialog cancel by kind. Kind 0 starts BackgroundTask 1 with this listener and dismisses
 * the target dialog; any other kind stops the target CountDownTimer and records the cancel time on
 * the owner.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.os.CountDownTimer;

import app.chart.model.CustomDialogFragment;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    final Object owner;
    final Object target;

    public DialogCancelListener(Object owner, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    public final void onCancel(DialogInterface di) {
        switch (kind) {
            case 0:
                new BackgroundTask(1, this).start();
                ((CustomDialogFragment)target).dismiss();
                break;
            default:
                ((CountDownTimer)target).cancel();
                ((sTracksDialog)owner).dialogCancelTime = System.currentTimeMillis();
        }
    }
}
