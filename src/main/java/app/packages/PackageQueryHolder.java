/*
 * Holds one lazily created PackageQuery for the process, built on the first call from the caller's
 * application context when it has one. Later calls return that same object and ignore their
 * argument.
 */
package app.packages;

import android.content.Context;

final public class PackageQueryHolder {
    private static PackageQueryHolder instance = new PackageQueryHolder();
    private PackageQuery packageQuery = null;

    public static PackageQuery getPackageQuery(Context cx) {
        PackageQueryHolder packageQueryHolder = instance;
        synchronized (packageQueryHolder) {
            if (packageQueryHolder.packageQuery == null) {
                if (cx.getApplicationContext() != null) {
                    cx = cx.getApplicationContext();
                }
                packageQueryHolder.packageQuery = new PackageQuery(cx);
            }
            return packageQueryHolder.packageQuery;
        }
    }
}
