/*
 * Queue entry that reacts only to tasks that finished without success, submitting a
 * FailureNotifier to its executor when a listener is set; the notifier reaches the listener and
 * lock through the static accessors.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class FailureListenerRegistration implements CompletionListener {
    private final Executor executor;
    private final Object lock = new Object();
    private OnFailureListener listener;

    public FailureListenerRegistration(Executor executor, OnFailureListener onFailureListener) {
        this.executor = executor;
        this.listener = onFailureListener;
    }

    static OnFailureListener getListener(FailureListenerRegistration failureListenerRegistration) {
        return failureListenerRegistration.listener;
    }

    static Object getLock(FailureListenerRegistration failureListenerRegistration) {
        return failureListenerRegistration.lock;
    }

    public final void onComplete(Task task) {
        // Drain runs only on completed tasks, so a false isSuccessful here means the task ended
        // with an exception.
        if (task.isSuccessful()) return;
        synchronized (this.lock) {
            if (this.listener == null) return;
        }
        this.executor.execute(new FailureNotifier(this, task));
    }
}
