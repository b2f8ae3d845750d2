/*
 * Routes a dialog button press to its ConfirmDialog: only the listener built with index 0 calls
 * onConfirm, and any other index returns without doing anything.
 */
package app.chart.model;

import android.content.DialogInterface;

final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int index;
    final ConfirmDialog owner;

    public ButtonClickListener(ConfirmDialog owner, int buttonIndex) {
        this.index = buttonIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int w) {
        switch (index) {
            case 0:
                owner.onConfirm();
                return;
            default:
                return;
        }
    }
}
