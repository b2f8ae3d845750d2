package ipc.binder;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags {
    /**
     * PendingIntent.FLAG_MUTABLE from API 31. Preview builds on API 30
     * with a one-letter codename S..Z get it as well; older releases get 0.
     */
    public static final int FLAG_MUTABLE = Build.VERSION.SDK_INT >= 31 || (Build.VERSION.SDK_INT >= 30 && Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z') ? PendingIntent.FLAG_MUTABLE : 0;
}
