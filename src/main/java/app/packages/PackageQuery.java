/*
 * Thin wrapper over the package manager and app-ops service of one context; lookups of unknown
 * packages throw NameNotFoundException to the caller.
 */
package app.packages;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

final public class PackageQuery {
    protected final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    public final ApplicationInfo getApplicationInfo(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, i);
    }

    public final CharSequence getApplicationLabel(String str) throws PackageManager.NameNotFoundException {
        // Looks the package up with flags 0, then resolves its display label from that
        // ApplicationInfo.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(str, 0));
    }

    public final PackageInfo getPackageInfo(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, i);
    }

    /**
     * True when the package belongs to the uid; checkPackage signals a mismatch with
     * SecurityException, which is turned into false. A missing app-ops service raises the
     * NullPointerException below, which is not caught.
     */
    public final boolean checkAppOp(String packageName, int uid) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
            if (appOpsManager != null) {
                appOpsManager.checkPackage(uid, packageName);
                return true;
            }
            throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        } catch (SecurityException e) {
            return false;
        }
    }
}
