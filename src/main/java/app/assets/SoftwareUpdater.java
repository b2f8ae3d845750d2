/*
 * Checks a file server for a newer build of the app, logs device details there, then downloads a
 * signature-checked APK and hands it to the system installer. fetchRemoteVersion reads the
 * version, revision and build time files and posts a log line. showUpdateDialog posts a dialog
 * whose Update button, or an immediate start, calls startUpdate, which launches UpdateInstallTask.
 * The dialog widgets, the updating, updateCancelled and dialogDismissed flags, and the remote
 * values are fields shared by the listener, runnable and task classes in this package. UI work
 * from those classes goes through handler.
 */
package app.assets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.StatFs;
import android.view.Display;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import http.FileServerClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class SoftwareUpdater {
    protected Activity activity;
    SharedPreferences preferences;

    String packageName;
    String updateHost = "update-server.example";
    String appName, remoteFolder, remotePath, apkName;
    String suffix, remoteRevision, remoteBuildTime, userName, error;
    /**
     * Extra query-style items added to the log line, where each ampersand becomes a space.
     */
    String extraInfo = "&ant=0";

    CustomDialogFragment dialog = null;
    TextView versionText = null, sizeText = null;
    ProgressBar progressBar = null;
    CheckBox releaseNotesCheck = null;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the updater.
     */
    Handler handler = new Handler();

    /**
     * A remoteVersion of zero means not fetched, and getRemoteVersion fetches again for as long as
     * it stays zero.
     */
    float localVersion = 0, remoteVersion = 0;
    float freeSpaceGb, memoryMb;
    boolean updateCancelled = false, dialogDismissed = false,
        updating = false, releaseNotesChecked = false, hasBarometer = false;
    int screenWidth, screenHeight;
    File apkFile, downloadDir;

    public abstract void log(String msg);
    public abstract void showError(String msg);

    /**
     * Collects screen size, heap limit, barometer presence and free storage once, for the log line
     * that fetchRemoteVersion sends.
     */
    public SoftwareUpdater(Activity activity, File downloadDir, float version) {
        this.activity = activity;
        packageName = activity.getPackageName();
        this.downloadDir = downloadDir;
        appName = "sTracks";
        apkName = "sTracks.apk";
        suffix = "";
        remoteRevision = "";
        remoteBuildTime = "";
        userName = "unknown.user";
        error = null;

        log("");
        log("SoftwareUpdate");
        localVersion = version;
        remoteFolder = "stracks";
        remotePath = "www/android/stracks";

        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        screenWidth  = size.x;
        screenHeight = size.y;

        memoryMb = Runtime.getRuntime().maxMemory() / 1024.0f / 1024.0f;
        log(format("Max Memory : %5.1f MB", memoryMb));

        SensorManager manager = (SensorManager)this.activity.getSystemService(Context.SENSOR_SERVICE);
        hasBarometer = (manager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null);

        File data = this.activity.getFilesDir();
        final StatFs fs = new StatFs(data.getPath());
        // Available blocks times block size gives bytes, which are divided three times by 1024 to
        // get gigabytes.
        freeSpaceGb = fs.getAvailableBlocksLong() * fs.getBlockSizeLong() / 1024.0f / 1024.0f / 1024.0f;
        log(format("Free Space : %5.1f GB", freeSpaceGb));

        // The local download target is fixed here as appName plus .apk; startUpdate changes only
        // apkName, which picks the remote file.
        apkFile = new File(this.downloadDir, appName + ".apk");
        log("apk_file: " + apkFile.getPath());
    }

    /**
     * Formats with Locale.US so decimals always use a point; a bad pattern or argument yields the
     * empty string instead of throwing.
     */
    static String format(String format, Object... args) {
        String s = "";
        try { s = String.format(Locale.US, format, args); }
        catch (Exception ignored) { }
        return s;
    }

    /**
     * Drops one trailing zero from the three-decimal form: 1.25 becomes 1.250 and then 1.25, while
     * 2.0 becomes 2.000 and then 2.00.
     */
    static String formatVersion(float version) {
        String v = format("%.3f", version);
        if (v.endsWith("0")) v = v.substring(0, v.length()-1);
        return v;
    }

    /**
     * Scales by densityDpi over 160 and rounds half up by adding 0.5 before truncating: at 480
     * dpi, 12 dp gives 36.5, which becomes 36.
     */
    final int dpToPx(float dp) {
        Resources ressources = activity.getResources();
        float scale = ressources.getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * scale + 0.5);
    }

    /**
     * Posts the dialog through handler so callers such as UpdateInstallTask never touch views
     * directly; the ok button's mode 0 listener does nothing itself.
     */
    final void showMessage(String msg) {
        CustomDialogFragment alert = new CustomDialogFragment(activity);
        alert.setTitle("Program Update");
        alert.setMessage(msg);
        alert.setThirdButton("ok", new UpdateDialogListener(this, 0));
        handler.post(new ShowDialogRunnable(alert));
    }

    public final void addInfo(String s) { extraInfo += s; }
    /**
     * Fetches on the caller's thread while no build time is stored, so an empty build time from
     * the server makes every call fetch again.
     */
    public final String getBuildTime() {
        if (remoteBuildTime.equals("")) fetchRemoteVersion();
        return remoteBuildTime;
    }
    public final float getRemoteVersion() {
        if (remoteVersion == 0) fetchRemoteVersion();
        return remoteVersion;
    }
    public final void clearInfo() { extraInfo = ""; }
    /**
     * Clearing the remote values makes the next getter call fetch from the new host.
     */
    public final void setUpdateHost(String host) {
        updateHost = host; remoteRevision = ""; remoteVersion = 0; remoteBuildTime = ""; }
    public final void loadPreferences() {
        preferences = activity.getSharedPreferences("sTracksPrefsFile", Context.MODE_PRIVATE); }
    public final void setSuffix(String s) { suffix = s; }
    public final void setRemoteFolder(String s) {
        remoteFolder = s; remotePath = "www/android/" + s; }
    public final void setUserName(String s) { userName = s; }
    public final void setServer(String host) { setUpdateHost(host); }
    public final void setAppName(String s) { setRemoteFolder(s); }
    public final void setBuildName(String s) { setSuffix(s); }
    // The check itself runs later on a worker thread (getRemoteVersion, BackgroundTask case 9).
    public final void checkUpdate() { }

    /**
     * Sets updating first so UpdateClickListener ignores further clicks, then stops with an error
     * and closes a showing dialog if the download folder is missing.
     */
    final void startUpdate(boolean releaseNotes, float version) {
        log("program update: version = " + version);
        updating = true;
        error = null;

        if (downloadDir.exists() == false) {
            error = "Cannot access download folder.";
            log(error);
            showError(error);
            if (dialog != null && dialog.isShowing2() == true) dialog.dismiss();
            return;
        }
        // The release notes choice is saved only if loadPreferences was called earlier.
        if (preferences != null) {
            SharedPreferences.Editor e = preferences.edit();
            e.putBoolean("release_notes", releaseNotes);
            e.commit();
        }

        // Builds the remote file name: version 1.25 gives appName-1.25.apk, while zero or a
        // negative version gives appName.apk.
        apkName = appName;
        if (version > 0) apkName = apkName + "-" + formatVersion(version);
        apkName = apkName + ".apk";

        UpdateInstallTask t = new UpdateInstallTask(this, version);
        t.start();
    }

    /**
     * Sends the log line on its own UpdateLogTask, then reads three files with one readFiles call
     * and parses the combined text.
     */
    public final void fetchRemoteVersion() {
        String path = remotePath;
        log("");
        log("updateRemoteVersion");
        log("update_host = " + updateHost);
        log("path = " + path);

        long currentTimeStamp = System.currentTimeMillis();
        // Both stamps come from the same millisecond value, so date and time agree.
        String date = (new SimpleDateFormat("yyyy-MM-dd")).format(currentTimeStamp);
        String time = (new SimpleDateFormat("HH:mm:ss")).format(currentTimeStamp);
        String version = formatVersion(localVersion);
        if (suffix != null) version = version + "-" + suffix;
        String androidVersion = "Android-" + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.VERSION.SDK_INT;
        String message = "";
        message = message + date + "  " + time + "  ";
        message = message + format("%-16s", userName);
        message = message + " " + appName;
        message = message + " " + format("%-12s", version);
        message = message + " " + format("%-18s", androidVersion);
        message = message + " " + format("%-12s", android.os.Build.MODEL);
        message = message + " " + format("%dx%d", screenWidth, screenHeight);
        message = message + " " + format("%4.0f MB", memoryMb);
        message = message + " " + format("%5.1f GB", freeSpaceGb) + " ";
        if (hasBarometer) message += " baro";
        message += " ";
        message += extraInfo.replaceAll("&", " ");

        UpdateLogTask logger = new UpdateLogTask(this, message, path);
        logger.start();

        String fileList[] = {path+"/version.txt", path+"/revision.txt", path+"/buildtime.txt"};
        FileServerClient downloader = new FileServerClient(updateHost);
        String text = downloader.readFiles(fileList);
        // A null result leaves the previous remote values in place.
        if (text == null) {
            log("software_update: connect failed.");
            return;
        }

        // Splits on whitespace: the first token is the version, the second the revision, and the
        // third and fourth form the build time. For example, 1.25 r7 D T gives version 1.25,
        // revision r7 and build time D T.
        String[] s = text.split("\\s+");

        // Values are reset before parsing, so a non-numeric version leaves 0 and later
        // getRemoteVersion calls fetch again.
        remoteVersion = 0;
        remoteRevision = "";
        remoteBuildTime = "";
        try {
            remoteVersion = Float.parseFloat(s[0]);
        }
        catch(Exception e) { }

        if (s.length > 1) remoteRevision = s[1];
        if (s.length > 2) remoteBuildTime = s[2];
        if (s.length > 3) remoteBuildTime += " " + s[3];

        log("remote_version = " + remoteVersion);
        log("remote_revision = " + remoteRevision);
        log("remote_build_time = " + remoteBuildTime);
    }

    /**
     * The runnable uses the version argument as the version to install: a positive value picks a
     * versioned file, and a negative one makes a dismissed dialog reappear.
     */
    public final void showUpdateDialog(boolean forced, float localVersion) {
        handler.post(new UpdateDialogRunnable(this, forced, localVersion)); }
}
