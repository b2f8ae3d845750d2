/*
 * Click handler for views built by StyledDialogBuilder, chosen by kind: 0, 1 and 2 are the
 * negative, neutral and positive buttons, 3 is the message and 4 the title. The button kinds call
 * the stored listener with which 1. They then dismiss the builder's current dialog if it is still
 * showing and cancelable.
 */
package app.chart.model;

import android.app.AlertDialog;
import android.view.View;

final class StyledDialogClickListener implements View.OnClickListener {
    public final int kind;
    final StyledDialogBuilder dialog;
    public StyledDialogClickListener(StyledDialogBuilder builder, int kind) {
        this.kind = kind; dialog = builder; 
    }
    @Override
    public final void onClick(View view) {
    switch (kind) {
    case 0:
        if (this.dialog.negativeListener != null) {
            this.dialog.negativeListener.onClick(this.dialog.dialog, 1);
        } if (this.dialog.dialog.isShowing() && this.dialog.cancelable) {
            this.dialog.dialog.dismiss();
        } return;
    case 1:
        if (this.dialog.neutralListener != null) {
            this.dialog.neutralListener.onClick(this.dialog.dialog, 1);
        } if (this.dialog.dialog.isShowing() && this.dialog.cancelable) {
            this.dialog.dialog.dismiss();
        } return;
    case 2:
        if (this.dialog.positiveListener != null) {
            this.dialog.positiveListener.onClick(this.dialog.dialog, 1);
        } if (this.dialog.dialog.isShowing() && this.dialog.cancelable) {
            this.dialog.dialog.dismiss();
        } return;
    // Depends on create having tagged the message view with its dialog; a view without that tag
    // throws NullPointerException here.
    case 3:
        ((AlertDialog) view.getTag()).dismiss();
        return;
    default:
        this.dialog.getClass();
    }
    }
}
