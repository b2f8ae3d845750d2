/*
 * Shared executors: one that posts to the main thread, and a package-private one that runs
 * callbacks inline.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class TaskExecutors {
    public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();
    static final Executor DIRECT_EXECUTOR = new DirectExecutor();
}
