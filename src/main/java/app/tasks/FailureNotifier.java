/*
 * Runnable that, holding the registration's lock, logs the task's exception through TaskUtils and
 * then releases the waiting BlockingTaskListener; nothing happens when the listener is null.
 */
package app.tasks;

import common.util.TaskUtils;

final class FailureNotifier implements Runnable {
    final FailureListenerRegistration owner;
    final Task task;

    FailureNotifier(FailureListenerRegistration failureListenerRegistration, Task task) {
        this.owner = failureListenerRegistration;
        this.task = task;
    }

    public final void run() {
        synchronized (FailureListenerRegistration.getLock(owner)) {
            if (FailureListenerRegistration.getListener(this.owner) != null) {
                OnFailureListener listener = FailureListenerRegistration.getListener(this.owner);
                // Logged before the waiter is released, so the log entry exists by the time
                // Task.await throws its ExecutionException.
                TaskUtils.logFailure(task.getException());
                // Only the blocking listener is ever registered for failures.
                ((BlockingTaskListener) listener).onFailure();

                return;
            }
        }
    }
}
