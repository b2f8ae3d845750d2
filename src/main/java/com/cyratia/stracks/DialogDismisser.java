/*
 * Closes the seriesHolder of the dialog reached through owner.target. That target must be a
 * DialogClickHandler3, otherwise the cast fails.
 */
package com.cyratia.stracks;

final class DialogDismisser implements Runnable {
    final BackgroundTask owner;

    public final int mode;

    public DialogDismisser(BackgroundTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // Mode 0 calls dismissDialog. Every other mode calls dismiss.
        switch (mode) {
            case 0:
                ((DialogClickHandler3)owner.target).dialog.seriesHolder.dismissDialog();
                break;
            default:
                ((DialogClickHandler3)owner.target).dialog.seriesHolder.dismiss();
        }
    }

}
