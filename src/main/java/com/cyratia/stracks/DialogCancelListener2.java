/*
 * Responds to a dialog being cancelled, chosen by mode. Mode 0 dismisses the cancelled dialog
 * itself.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final sTracksDialog dialog;

    public final int mode;

    public DialogCancelListener2(sTracksDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                // Every nonzero mode cancels the dialog's gpsTracker and leaves the dialog
                // interface alone.
                dialog.gpsTracker.cancel();
        }
    }
}
