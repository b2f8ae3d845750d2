/*
 * Tracks a list of runtime permissions, requests the ones not yet granted, and reacts to the
 * request result with a dialog. Callers register names with addPermission, call
 * requestMissingPermissions, and pass the result callback's arrays to handlePermissionResult.
 * permissionResults holds the latest grant state for each registered permission: it is refreshed
 * before each request and overwritten from the result. When a denial can still be explained, the
 * dialog offers to ask again; otherwise it points to the App-Info settings.
 */
package app.assets;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.chart.model.CustomDialogFragment;

public abstract class PermissionHelper
{
    String packageName;
    PackageManager packageManager;
    Activity activity;

    String language = "English";
    /**
     * Fixed capacity: at most 16 permissions can be registered, and a 17th addPermission throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] permissions = new String[16];
    int[] permissionResults = new int[16];
    int permissionCount = 0;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        packageName = activity.getPackageName();
        packageManager = this.activity.getPackageManager();
    }

    public final void setLanguage(String language) { this.language = language; }
    public final void addPermission(String name) {
        permissions[permissionCount] = name;
        permissionResults[permissionCount] = 0;
        ++permissionCount;
    }

    public final boolean hasPermission(String s) {
        return packageManager.checkPermission(s, packageName) == PackageManager.PERMISSION_GRANTED; }

    /**
     * Re-queries each registered permission, stores its state in permissionResults, and returns
     * how many are not granted.
     */
    public final int countDeniedPermissions() {
        int c = 0;
        for (int j = 0; j < permissionCount; ++j) {
            permissionResults[j] = activity.checkSelfPermission(permissions[j]);
            if (permissionResults[j] != PackageManager.PERMISSION_GRANTED) ++c;
        }
        return c;
    }

    public final void requestMissingPermissions() {
        int denied = countDeniedPermissions();
        if (denied == 0) return;
        String[] s = new String[denied];
        int k = 0;
        // Relies on permissionResults having just been refreshed by countDeniedPermissions; a
        // nonzero entry means not granted, since PERMISSION_GRANTED is 0. For example, with three
        // registered and only the second denied, s holds that one name.
        for (int j = 0; j < permissionCount; ++j) {
            if (permissionResults[j] != 0) { s[k] = permissions[j]; ++k; }
        }
        // 7777 is the request code that the activity's result callback receives.
        activity.requestPermissions(s, 7777);
    }

    public final boolean handlePermissionResult(String msg, String[] s, int[] a, boolean finish) {
        String text, title;
        int r = 0;
        for (int j = 0; j < a.length; ++j) {
            // Results for WRITE_EXTERNAL_STORAGE are skipped, so they neither update
            // permissionResults nor count as denied.
            if (s[j].equals("android.permission.WRITE_EXTERNAL_STORAGE")) continue;
            permissionResults[j] = a[j];
            if (a[j] != PackageManager.PERMISSION_GRANTED) ++r;
        }
        // Returns true only when no counted permission was denied; false means a dialog is now
        // showing.
        if (r == 0) return true;

        int n = 0;
        for (int j = 0; j < a.length; ++j) {
            if (activity.shouldShowRequestPermissionRationale(permissions[j])) ++n;
        }
        // A positive rationale count means at least one denial was not permanent, so OK requests
        // again, while Exit or cancel finish the activity when finish is true.
        if (n > 0) {
            title = "Permissions";
            if (language.equals("Deutsch")) title = "Berechtigungen";

            CustomDialogFragment alert = new CustomDialogFragment(activity, title);
            alert.setMessageSize(18);
            alert.setButtonSize(19);
            alert.setMessage(msg + "\n");
            alert.setThirdButton("OK", new PermissionDialogListener(this, 0));
            alert.setFirstButton("Exit", new ExitOnClickListener(this, finish, 0));
            alert.setCancelListener(new ExitOnCancelListener(this, finish, 0));
            alert.showDialog(false);
            return false;
        }

        // Reaching here means no permission offers a rationale, which is treated as permanent
        // denial; the dialog points to App-Info and labels the exit button Continue when finish is
        // false.
        if (language.equals("Deutsch"))
            text = msg +
                "Einige dieser Berechtigungen wurden permanent verweigert und müssen nun in den App-Info Einstellungen aktiviert werden.";
        else
            text = msg +
                "Some of these permissions have been denied permanently and now have to be granted in the App-Info settings.";

        title = "Permissions";
        CustomDialogFragment alert = new CustomDialogFragment(activity, title);
        alert.setMessageSize(18);
        alert.setButtonSize(19);
        alert.setMessage(text + "\n");
        alert.setThirdButton("App-Info", new PermissionDialogListener(this, 1));

        String exitText = "Exit";
        if (finish == false) exitText = "Continue";
        alert.setFirstButton(exitText, new ExitOnClickListener(this, finish, 1));
        alert.setCancelListener(new ExitOnCancelListener(this, finish, 1));
        alert.showDialog(false);

        return false;
    }
}
