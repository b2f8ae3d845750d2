package app.tasks;

/**
 * Thrown by getResult when the task finished with an exception; wraps that exception.
 */
public final class TaskRuntimeException extends RuntimeException {
    public TaskRuntimeException(Throwable cause) {
        // The task's own exception stays reachable through getCause().
        super(cause);
    }
}
