/*
 * Downloads the APK chosen by startUpdate, checks it against the installed package, and opens the
 * system installer. Progress flows through DownloadProgressListener into the dialog. User
 * cancellation arrives through updater.updateCancelled, which is checked before the dialog is
 * dismissed.
 */
package app.assets;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import task.BackgroundTask;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

final class UpdateInstallTask extends BackgroundTask
{
    final SoftwareUpdater updater;
    final float version;
    UpdateInstallTask(SoftwareUpdater updater, float version)
    { this.updater = updater; this.version = version; }

    @Override
    public final void doWork() {
        // A positive version comes from the versions subfolder: with remotePath P and apkName
        // N-1.25.apk the path is P/versions/N-1.25.apk; otherwise it is P followed by apkName.
        String path = updater.remotePath;
        if (version > 0) path = path + "/versions";
        path = path + "/" + updater.apkName;
        File file = updater.apkFile;

        updater.progressBar.setProgress(0);
        DownloadProgressListener downloader = new DownloadProgressListener(updater, updater.updateHost);
        if (downloader.download(file, path) == false)
        {
            updater.showMessage("Cannot download " + path);
            return;
        }
        if (hasMatchingSignature(file) == false)
        {
            updater.showMessage("Cannot verify " + path);
            return;
        }
        if (updater.updateCancelled) return;

        // The two-second pause keeps the finished bar visible and gives Cancel one last chance,
        // which is checked right after.
        try { Thread.sleep(2000); } catch (InterruptedException t) { }
        if (updater.updateCancelled) return;

        updater.dialog.dismiss();

        // Made readable by everyone, not just the owner, so the installer can open the file.
        updater.apkFile.setReadable(true, false);

        Uri uri = null;
        // The FileProvider authority is the package name; on failure the exception text is shown
        // and nothing is installed.
        try { uri = FileProvider.getUriForFile(updater.activity, updater.packageName, updater.apkFile); }
        catch(Exception e) { updater.showMessage(e.toString()); }
        if (uri == null) return;

        Intent i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        // CLEAR_TASK replaces the app's task with the installer, and the grant flag lets the
        // installer read the content URI.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        updater.activity.startActivity(i);
    }

    /**
     * Accepts the file only if it parses as an archive with signatures, has the same package name,
     * and has a signer set equal to the installed one regardless of order; any exception counts as
     * a mismatch.
     */
    private boolean hasMatchingSignature(File file) {
        try {
            PackageManager pm = updater.activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
            if (!updater.packageName.equals(archive.packageName)) return false;
            PackageInfo installed = pm.getPackageInfo(updater.packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) return false;
            return new HashSet<>(Arrays.asList(archive.signatures))
                .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        }
        catch (Exception e) { return false; }
    }
}
