/*
 * Reports whether the app runs as an instant app, caching the package manager's answer for one
 * application context. A different application context triggers a fresh query. The class-level
 * lock keeps the check and the store together.
 */
package app.packages;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class InstantAppChecker {
    private static Context appContext;
    private static Boolean cachedInstantApp;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (appContext == null || cachedInstantApp == null || appContext != applicationContext) {
            cachedInstantApp = null;
            PackageManager packageManager = applicationContext.getPackageManager();
            cachedInstantApp = packageManager.isInstantApp();
            appContext = applicationContext;
        }
        return cachedInstantApp;
    }

    public InstantAppChecker() {
    }
}
