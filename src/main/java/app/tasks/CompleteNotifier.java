/*
 * Runnable that, on the registration's executor, calls the registered OnCompleteListener with the
 * finished task while holding that registration's lock, and skips the call if the listener is
 * null.
 */
package app.tasks;

final class CompleteNotifier implements Runnable {
    final CompleteListenerRegistration owner;
    final Task task;

    CompleteNotifier(CompleteListenerRegistration completeListenerRegistration, Task task) {
        this.owner = completeListenerRegistration;
        this.task = task;
    }

    public final void run() {
        synchronized (CompleteListenerRegistration.getLock(owner)) {
            if (CompleteListenerRegistration.getListener(this.owner) != null) {
                CompleteListenerRegistration.getListener(this.owner).onComplete(this.task);
            }
        }
    }
}
