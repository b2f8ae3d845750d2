/*
 * Button listener for the update dialogs; mode 0 is the plain ok button and does nothing.
 */
package app.assets;

import android.content.DialogInterface;

final class UpdateDialogListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdater owner;
    public final int mode;

    public UpdateDialogListener(SoftwareUpdater owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                break;
            // Cancel during an update sets updateCancelled, which UpdateInstallTask checks before
            // installing; otherwise dialogDismissed stops later dialogs with a non-negative
            // version from showing.
            default:
                {
                    SoftwareUpdater o = owner;
                    if (o.updating) o.updateCancelled = true;
                    else o.dialogDismissed = true;
                    o.dialog.dismiss();
                }
        }
    }
}
