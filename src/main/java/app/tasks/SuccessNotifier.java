/*
 * Runnable that, holding the registration's lock, reads the finished task's result and then
 * releases the waiting BlockingTaskListener; nothing happens when the listener is null.
 */
package app.tasks;

final class SuccessNotifier implements Runnable {
    final SuccessListenerRegistration owner;
    final Task task;

    SuccessNotifier(SuccessListenerRegistration successListenerRegistration, Task task) {
        this.owner = successListenerRegistration;
        this.task = task;
    }

    public final void run() {
        synchronized (SuccessListenerRegistration.getLock(owner)) {
            if (SuccessListenerRegistration.getListener(this.owner) != null) {
                OnSuccessListener listener = SuccessListenerRegistration.getListener(this.owner);
                // Reached only for successful tasks, where getResult returns without throwing; on
                // a failed TaskImpl it would throw TaskRuntimeException.
                task.getResult();
                // Only the blocking listener is ever registered for successes.
                ((BlockingTaskListener) listener).onSuccess();

                return;
            }
        }
    }
}
