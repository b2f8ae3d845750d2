/*
 * Producer side of a task: it owns one TaskImpl, hands it out through getTask, and completes it.
 * The set methods throw on a second completion, while the try methods leave the first outcome in
 * place.
 */
package app.tasks;

import common.api.ApiException;

public final class TaskCompletionSource {
    private final TaskImpl task = new TaskImpl();

    public final Task getTask() {
        return this.task;
    }

    public final void setException(ApiException apiException) {
        this.task.setException(apiException);
    }

    public final void setResult(Object result) {
        this.task.setResult(result);
    }

    public final void trySetException(Exception exception) {
        this.task.trySetException(exception);
    }

    public final void trySetResult(Boolean result) {
        this.task.trySetResult(result);
    }
}
