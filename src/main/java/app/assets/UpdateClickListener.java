/*
 * Update button handler: ignores clicks once an update is running, otherwise records the Release
 * Notes checkbox state and starts downloading the version fixed when the dialog was built.
 */
package app.assets;

import android.content.DialogInterface;

final class UpdateClickListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdater updater;
    final float version;

    UpdateClickListener(SoftwareUpdater updater, float version)
    { this.updater = updater; this.version = version; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (updater.updating) return;
        updater.releaseNotesChecked = updater.releaseNotesCheck.isChecked();
        updater.startUpdate(updater.releaseNotesChecked, version);
    }
}
