package common.util;

import android.util.Log;

/**
 * Argument and state checks for the task classes, and logging of task failures.
 */
public final class TaskUtils {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TaskUtils() {
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    public static void logFailure(Exception exception) {
        // Logs at warning level under the tag "Tasks" and does not rethrow.
        Log.w("Tasks", "Task failed", exception);
    }
}
