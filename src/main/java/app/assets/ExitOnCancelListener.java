/*
 * Cancel listener for the permission dialogs; in every mode it finishes the owner's activity only
 * when finish is true, and otherwise does nothing.
 */
package app.assets;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener
{
    final PermissionHelper owner;
    final boolean finish;
    public final int mode;

    public ExitOnCancelListener(PermissionHelper owner, boolean finish, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.finish = finish;
    }

    @Override public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 0:
                if (finish) owner.activity.finish(); break;
            default:
                if (finish) owner.activity.finish();
    } }
}
