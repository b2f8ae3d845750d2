/*
 * Handles cancelling a dialog. When built with deleteOnCancel set, it deletes the given file
 * first, and in every case it then dismisses the wrapped dialog.
 */
package com.cyratia.activity;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

import java.io.File;

final class CancelDeleteListener implements DialogInterface.OnCancelListener {
    final boolean deleteOnCancel;
    final File file;
    final CustomDialogFragment dialog;

    CancelDeleteListener(boolean deleteOnCancel, File file, CustomDialogFragment dialog) {
        this.deleteOnCancel = deleteOnCancel;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        if (deleteOnCancel) {
            // The boolean result of delete() is not checked, so the dialog is dismissed even if
            // the file could not be removed.
            file.delete();
        }
        dialog.dismiss();
    }
}
