/*
 * Builds the error raised when a task is completed twice, with a message describing the existing
 * outcome and the first exception as its cause.
 */
package app.tasks;

public final class DuplicateTaskCompletionException extends IllegalStateException {
    private DuplicateTaskCompletionException(String message, Exception cause) {
        super(message, cause);
    }

    public static IllegalStateException create(Task task) {
        if (!task.isComplete()) {
            // Returned, not thrown, so callers get a plain IllegalStateException for a task that
            // is not yet complete.
            return new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
        }
        Object detail;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Complete with: ");
        Exception exception = task.getException();
        if (exception != null) {
            detail = "failure";
        } else if (task.isSuccessful()) {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append("result ");
            resultBuilder.append(task.getResult());
            // For a task whose result is Boolean.TRUE the message reads "Complete with: result
            // true".
            detail = resultBuilder.toString();
        } else {
            detail = "unknown issue";
        }
        stringBuilder.append(detail);
        return new DuplicateTaskCompletionException(stringBuilder.toString(), exception);
    }
}
