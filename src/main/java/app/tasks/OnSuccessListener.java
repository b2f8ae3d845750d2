package app.tasks;

/**
 * Marker for a listener registered with Task.addOnSuccessListener; the notifiers call the one
 * implementation, BlockingTaskListener, directly.
 */
public interface OnSuccessListener {
}
