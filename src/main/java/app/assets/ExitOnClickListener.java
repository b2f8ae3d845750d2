/*
 * Exit or Continue button listener for the permission dialogs; whatever the mode, it finishes the
 * owner's activity only when finish is true, and otherwise does nothing.
 */
package app.assets;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener
{
    final PermissionHelper owner;
    final boolean finish;
    public final int mode;

    public ExitOnClickListener(PermissionHelper owner, boolean finish, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.finish = finish;
    }

    @Override public final void onClick(DialogInterface dialog, int i) {
        switch (mode) {
            case 0:
                if (finish) owner.activity.finish(); break;
            default:
                if (finish) owner.activity.finish();
    } }
}
