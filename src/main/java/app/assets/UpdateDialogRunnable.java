/*
 * Builds and shows the software update dialog on the handler's thread, storing its version label,
 * progress bar, size label and Release Notes checkbox in the updater so the download classes can
 * update them. The version argument drives the content. A positive value announces a new release,
 * zero or negative shows the host and file path, and a negative value also reopens a dialog the
 * user dismissed. With forced set, the user starts the download through the Update button;
 * otherwise the download starts at once.
 */
package app.assets;

import android.view.View;
import android.widget.LinearLayout;

import app.chart.model.CustomDialogFragment;

final class UpdateDialogRunnable implements Runnable
{
    final SoftwareUpdater updater;
    final boolean forced;
    final float remoteVersion;

    UpdateDialogRunnable(SoftwareUpdater updater, boolean forced, float remoteVersion) {
        this.updater = updater;
        this.forced = forced;
        this.remoteVersion = remoteVersion;
    }

    @Override
    public final void run() {
        float lv = this.remoteVersion;
        // Skips showing a dialog on a finishing or destroyed activity; the isDestroyed call is
        // guarded, so an exception there just continues.
        if (updater.activity.isFinishing() == true) return;
        try {
            if (updater.activity.isDestroyed()) return;
        }
        catch (Exception e) {}
        // Each new dialog clears the cancel and updating flags, but only a negative version clears
        // dialogDismissed.
        if (lv < 0) updater.dialogDismissed = false;
        updater.updateCancelled = false;
        updater.updating = false;
        if (updater.dialogDismissed == false) {
            CustomDialogFragment alert = new CustomDialogFragment(updater.activity, "Software Update");
            alert.setTitleSize(23);
            alert.setMessageSize(18);
            if (lv > 0) alert.setMessage("Neue Version verfügbar.");
            else {
                alert.setTitle(updater.updateHost);
                alert.setMessage(updater.remoteFolder + "/" + updater.apkName);
            }
            alert.disableDim();
            updater.versionText = alert.createTextView();
            updater.versionText.setTextSize(17);
            alert.addContentView(updater.versionText);
            LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) updater.versionText.getLayoutParams();
            vp.topMargin = updater.dpToPx(3.0f);

            updater.progressBar = alert.createProgressBar();
            alert.addContentView(updater.progressBar);
            updater.progressBar.getLayoutParams().height = updater.dpToPx(12.0f);
            LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) updater.progressBar.getLayoutParams();
            pp.rightMargin = updater.dpToPx(12.0f);
            pp.topMargin = updater.dpToPx(3.0f);

            updater.sizeText = alert.createTextView();
            updater.sizeText.setTextSize(15); updater.sizeText.setText("0 kb");
            alert.addContentView(updater.sizeText);
            LinearLayout.LayoutParams sp = (LinearLayout.LayoutParams) updater.sizeText.getLayoutParams();
            sp.topMargin = updater.dpToPx(2.0f);
            sp.bottomMargin = updater.dpToPx(2.0f);

            updater.releaseNotesCheck = alert.createCheckBox();
            updater.releaseNotesCheck.setText("   Release Notes");
            // The checkbox starts checked for any non-negative version.
            updater.releaseNotesCheck.setChecked(lv >= 0);
            alert.addContentView(updater.releaseNotesCheck);

            alert.setPaddingDp(10, 0, 10, 0);

            if (forced) alert.setThirdButton("Update", new UpdateClickListener(updater, lv));
            alert.setFirstButton("Cancel", new UpdateDialogListener(updater, 1));

            // The label for version 1.25 reads appName 1.25. A negative version shows Developer
            // when no build time was fetched; otherwise it shows the fetched remote version and
            // build time in place of the app name.
            String text = updater.appName;
            if (lv >= 0) text = text + "  " + SoftwareUpdater.formatVersion(lv);
            else {
                if (updater.remoteBuildTime.equals("")) text = text + "  (Developer)";
                else text = SoftwareUpdater.format("%.3f    %s", updater.remoteVersion, updater.remoteBuildTime);
            }
            updater.versionText.setText(text);

            alert.showDialog(false);
            // Stored after showing so UpdateInstallTask and the Cancel listener can dismiss it.
            updater.dialog = alert;

            // Without forced, the checkbox is cleared and hidden and the download begins at once
            // with release notes off.
            if (forced == false) {
                updater.releaseNotesCheck.setChecked(false);
                updater.releaseNotesCheck.setVisibility(View.GONE);
                updater.startUpdate(false, lv);
            }
}   }   }
