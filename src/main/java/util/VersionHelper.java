package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Small static helpers for the app's version and display, and a base class whose overridable
 * callbacks do nothing: log(String) for a log listener and onViewPagerHeight(int,int) for the
 * page height listener.
 */
public class VersionHelper {

    /**
     * The version code from the manifest, e.g. 1250 for version 1.25; 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API 28. The int cast keeps only the low 32 bits, which
            // drops versionCodeMajor.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The display density times 1000, e.g. 2625 for a density of 2.625.
     */
    public static int getDisplayMetric(Context context) {
        // Rounded, not truncated: a density of 2.6249 also gives 2625.
        return Math.round(context.getResources().getDisplayMetrics().density * 1000);
    }

    /**
     * The user's font scale times 1000, e.g. 1150 for a scale of 1.15.
     */
    public static int getFontScale(Context context) {
        return Math.round(context.getResources().getConfiguration().fontScale * 1000);
    }

    /**
     * Does nothing, so callers may skip it.
     */
    public static void init(Context context) {
        // Nothing is cached: every helper reads the context it is given.
    }

    /**
     * Tints the drawable resource id with color. The drawable state is shared, so later loads of
     * the same resource show the tint too.
     */
    public static void tintDrawable(Context context, int id, int color) {
        Drawable drawable = context.getResources().getDrawable(id, null);
        drawable.setTint(color);
    }

    public void log(String message) {
    }

    /**
     * Does nothing by default; subclasses override it to act on the values.
     */
    public void onViewPagerHeight(int maxHeight, int altitude) {
    }
}
