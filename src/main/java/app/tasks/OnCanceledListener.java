package app.tasks;

/**
 * Marker for a listener registered with Task.addOnCanceledListener; the notifiers call the one
 * implementation, BlockingTaskListener, directly.
 */
public interface OnCanceledListener {
}
