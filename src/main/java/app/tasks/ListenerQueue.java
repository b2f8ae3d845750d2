/*
 * Holds CompletionListeners until a task completes, then hands each one the task once, in
 * insertion order, removing it as it goes.
 */
package app.tasks;

import java.util.ArrayDeque;

final class ListenerQueue {
    /**
     * Set while one thread is draining, so concurrent or nested drain calls return at once and the
     * active loop delivers whatever they would have.
     */
    private boolean draining;
    private final Object lock = new Object();
    /**
     * Created on first enqueue; drain returns immediately while it is still null.
     */
    private ArrayDeque queue;

    public final void enqueue(CompletionListener listener) {
        synchronized (this.lock) {
            if (this.queue == null) this.queue = new ArrayDeque();
            this.queue.add(listener);
        }
    }

    public final void drain(Task task) {
        synchronized (this.lock) {
            if ((this.queue == null) || this.draining) return;
            this.draining = true;
        }

        while (true) {
            CompletionListener listener;
            synchronized (this.lock) {
                listener = (CompletionListener) this.queue.poll();
                if (listener == null) {
                    this.draining = false;
                    return;
                }
            }
            // Called outside the lock, so other threads can enqueue meanwhile; entries added
            // during the loop are delivered before it ends.
            listener.onComplete(task);
        }
    }
}
