/*
 * Button handler for a CustomDialogFragment. Kinds 0 and 1 only dismiss the dialog, kind 2 hides
 * the keyboard and then dismisses, and any other kind only hides the keyboard, leaving the dialog
 * open.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    final CustomDialogFragment dialog;

    public DialogButtonListener(CustomDialogFragment dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface di, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                // The keyboard is hidden first, while the dialog is still showing.
                dialog.hideKeyboard();
                dialog.dismiss();
                break;
            default:
                dialog.hideKeyboard();
        }
    }
}
