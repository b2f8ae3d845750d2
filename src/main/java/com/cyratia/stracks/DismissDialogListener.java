/*
 * Closes the dialog fragment stored at construction when a button is pressed. Both branches do the
 * same thing, so mode has no effect, and the DialogInterface passed to onClick is shadowed by the
 * field and not used.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    final CustomDialogFragment dialog;

    public DismissDialogListener (CustomDialogFragment builder, int listenerMode)
    {
        mode = listenerMode;
        dialog = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.mode)
        {
            case 0:

                this.dialog.dismiss();
                break;


            default:

                this.dialog.dismiss();
        }
    }
}
