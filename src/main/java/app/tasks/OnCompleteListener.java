package app.tasks;

/**
 * Called once with the finished task, whether it succeeded or failed.
 */
public interface OnCompleteListener {
    /**
     * Also called on failure, where getResult throws TaskRuntimeException.
     */
    void onComplete(Task task);
}
