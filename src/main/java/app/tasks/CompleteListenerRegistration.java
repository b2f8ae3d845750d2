/*
 * Queue entry that forwards every task outcome, success or failure, to an OnCompleteListener by
 * submitting a CompleteNotifier to the chosen executor; the notifier reads the listener and lock
 * through the static accessors.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class CompleteListenerRegistration implements CompletionListener {
    private final Executor executor;
    private OnCompleteListener listener;
    private final Object lock = new Object();

    public CompleteListenerRegistration(Executor executor, OnCompleteListener onCompleteListener) {
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    static OnCompleteListener getListener(CompleteListenerRegistration  completeListenerRegistration) {
        return completeListenerRegistration.listener;
    }

    static Object getLock(CompleteListenerRegistration  completeListenerRegistration) {
        return completeListenerRegistration.lock;
    }

    public final void onComplete(Task task) {
        synchronized (this.lock) {
            if (this.listener == null) return;
        }
        // Submitted after the lock is released, so a direct executor can run the notifier, which
        // takes the same lock, on this thread.
        this.executor.execute(new CompleteNotifier(this, task));
    }
}
