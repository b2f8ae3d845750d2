/*
 * Handles the main button of the permission dialogs that PermissionHelper builds.
 */
package app.assets;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PermissionDialogListener implements DialogInterface.OnClickListener
{
    final PermissionHelper owner;
    public final int mode;

    public PermissionDialogListener(PermissionHelper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public final void onClick(DialogInterface dialog, int i) {
        switch (mode) {
            // Mode 0 asks the system again for every registered permission that is still not
            // granted.
            case 0:
                owner.requestMissingPermissions();
                break;
            // Any other mode opens this package's App-Info settings screen, where permanently
            // denied permissions can be granted, and then finishes the activity.
            default:
                {
                    Uri uri = Uri.parse("package:" + owner.packageName);
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                    owner.activity.startActivity(intent);
                    owner.activity.finish();
                }
        }
    }
}
