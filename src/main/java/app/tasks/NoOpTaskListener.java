package app.tasks;

import java.util.concurrent.Executor;

/**
 * Accepts cancel registrations so the listener queue treats them like any other entry.
 */
final class NoOpTaskListener implements CompletionListener {
    private final Object lock = new Object();

    public NoOpTaskListener(Executor executor, OnCanceledListener onCanceledListener) {
    }

    public final void onComplete(Task task) {
        // Tasks have no cancelled state, so there is nothing to report.
    }
}
