package signin.ipc;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the given looper; the task classes post to the main thread through it.
 */
public class MainHandler extends Handler {
    /**
     * Whatever is posted here runs on the looper's thread.
     */
    public MainHandler(Looper looper) {
        super(looper);
    }
}
