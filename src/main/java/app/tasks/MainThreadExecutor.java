/*
 * Executor that posts each runnable to a MainHandler bound to the main looper, instead of running
 * it on the caller's thread.
 */
package app.tasks;

import android.os.Looper;

import java.util.concurrent.Executor;

import signin.ipc.MainHandler;

final class MainThreadExecutor implements Executor {
    private final MainHandler handler = new MainHandler(Looper.getMainLooper());

    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
