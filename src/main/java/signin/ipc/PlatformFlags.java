/*
 * Decides once, at class load, which mutability flag to use for pending intents. It chooses
 * FLAG_MUTABLE on SDK 31 (S) and later, and on SDK 30 builds whose codename is a single letter
 * from S to Z. Otherwise it uses 0.
 */
package signin.ipc;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PlatformFlags {
    public static final int mutabilityFlag;
    static {
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String codeName = Build.VERSION.CODENAME;
            // Preview codenames S..Z on SDK 30 are treated like SDK 31
            if (codeName.length() == 1 && codeName.charAt(0) >= 'S' && codeName.charAt(0) <= 'Z') {
                flag = PendingIntent.FLAG_MUTABLE;
            }
        }
        mutabilityFlag = flag;
    }
}
