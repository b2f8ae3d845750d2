/*
 * Queue entry that reacts only to successful tasks, submitting a SuccessNotifier to its executor
 * when a listener is set; the notifier uses the static accessors to reach the listener and lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class SuccessListenerRegistration implements CompletionListener {
    private final Executor executor;
    private final Object lock = new Object();
    private OnSuccessListener listener;

    public SuccessListenerRegistration(Executor executor, OnSuccessListener onSuccessListener) {
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    static OnSuccessListener getListener(SuccessListenerRegistration  successListenerRegistration) {
        return successListenerRegistration.listener;
    }

    static Object getLock(SuccessListenerRegistration  successListenerRegistration) {
        return successListenerRegistration.lock;
    }

    public final void onComplete(Task task) {
        // Failed tasks are left to FailureListenerRegistration, so each outcome wakes only one of
        // the two.
        if (!task.isSuccessful()) return;

        synchronized (this.lock) {
            if (this.listener == null) return;
        }
        this.executor.execute(new SuccessNotifier(this, task));
    }
}
