/*
 * Records a one-time cancellation and runs the registered handler at most once. The first cancel
 * sets the flag and marks a handler run in progress under the lock. It then calls the handler
 * outside the lock, clears the in-progress mark and wakes waiting threads. Later calls return at
 * once.
 */
package locale;

@SuppressWarnings({"NullableProblems", "unused", "CatchMayIgnoreException", "BusyWait"})
public final class CancelSignal {
    private boolean canceled;
    private boolean inProgress;
    private CancelHandler listener;

    public final void cancel() {
        CancelHandler cancelHandler;
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            inProgress = true;
            cancelHandler = listener;
        }
        // The handler runs outside the lock so that isCanceled callers are not blocked. The
        // finally block clears inProgress even if the handler throws.
        if (cancelHandler != null) {
            try {
                cancelHandler.cancel();
            } finally {
                synchronized (this) {
                    inProgress = false;
                    notifyAll();
                }
            }
        } else {
            synchronized (this) {
                inProgress = false;
                notifyAll();
            }
        }
    }

    public final boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }
}
