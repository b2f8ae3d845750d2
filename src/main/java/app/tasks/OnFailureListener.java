package app.tasks;

/**
 * Marker for a listener registered with Task.addOnFailureListener; the notifiers call the one
 * implementation, BlockingTaskListener, directly.
 */
public interface OnFailureListener {
}
