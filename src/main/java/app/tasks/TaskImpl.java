/*
 * Keeps a task's completion state under one lock and passes completion on to a ListenerQueue. Each
 * add method enqueues a registration and then drains if the task is already complete. Each set
 * method records the outcome under the lock and then drains. As a result, a registration added
 * before or after completion is handed the task once. The outcome is final: the set methods throw
 * a DuplicateTaskCompletionException on a second completion, while the try methods return false.
 */
package app.tasks;

import common.api.ApiException;
import common.callback.CallbackExecutor;
import common.util.TaskUtils;

import java.util.concurrent.Executor;

final class TaskImpl extends Task {
    /**
     * Set once and never cleared; every accessor reads it under the lock.
     */
    private boolean completed;
    private Exception exception;
    private final ListenerQueue listenerQueue = new ListenerQueue();
    private final Object lock = new Object();
    private Object result;

    /**
     * Covers listeners added after completion; before completion the set methods do the draining.
     */
    private final void dispatchIfComplete() {
        synchronized (this.lock) {
            if (!this.completed) return;
        }
        // Drained outside this task's lock, so listener code runs without holding it.
        this.listenerQueue.drain(this);
    }

    public final Task addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener) {
        this.listenerQueue.enqueue(new NoOpTaskListener(executor, onCanceledListener));
        dispatchIfComplete();
        return this;
    }

    public final Task addOnCompleteListener(OnCompleteListener onCompleteListener) {
        CompleteListenerRegistration completeListenerRegistration = new CompleteListenerRegistration(TaskExecutors.MAIN_THREAD_EXECUTOR, onCompleteListener);
        this.listenerQueue.enqueue(completeListenerRegistration);
        dispatchIfComplete();
        return this;
    }

    public final Task addOnCompleteListener(CallbackExecutor executor, OnCompleteListener onCompleteListener) {
        CompleteListenerRegistration completeListenerRegistration = new CompleteListenerRegistration(executor, onCompleteListener);
        this.listenerQueue.enqueue(completeListenerRegistration);
        dispatchIfComplete();
        return this;
    }

    public final Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        FailureListenerRegistration failureListenerRegistration = new FailureListenerRegistration(executor , onFailureListener);
        this.listenerQueue.enqueue(failureListenerRegistration);
        dispatchIfComplete();
        return this;
    }

    public final Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener) {
        SuccessListenerRegistration successListenerRegistration = new SuccessListenerRegistration(executor, onSuccessListener);
        this.listenerQueue.enqueue(successListenerRegistration);
        dispatchIfComplete();
        return this;
    }

    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    public final Object getResult() {
        synchronized (this.lock) {
            // Reading before completion fails through checkState; after a failure the stored
            // exception is thrown wrapped in TaskRuntimeException.
            TaskUtils.checkState(this.completed, "Task is not yet complete");
            if (this.exception != null) {
                throw new TaskRuntimeException(this.exception);
            }
            return this.result;
        }
    }

    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // Requires both conditions, so an unfinished task reports false rather than success.
            return this.completed && this.exception == null;
        }
    }

    public final void setException(ApiException apiException) {
        synchronized (this.lock) {
            if (this.completed) {
                // create runs while this lock is held; its isComplete call re-enters the same
                // monitor, which Java allows for the owning thread.
                throw DuplicateTaskCompletionException.create(this);
            }

            // Completion and outcome are set together inside the lock, so readers never see
            // completed without its exception or result.
            this.completed = true;
            this.exception = apiException;
        }
        this.listenerQueue.drain(this);
    }

    public final void setResult(Object result) {
        synchronized (this.lock) {
            if (this.completed) {
                throw DuplicateTaskCompletionException.create(this);
            }

            this.completed = true;
            // A null result still counts as success, since success is judged by exception == null.
            this.result = result;
        }
        this.listenerQueue.drain(this);
    }

    public final boolean trySetException(Exception exception) {
        // A null exception is refused because it would leave the task completed yet reported as
        // successful.
        if (exception == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (this.lock) {
            // Unlike setException, a second completion is reported by returning false instead of
            // throwing.
            if (this.completed) return false;
            this.completed = true;
            this.exception = exception;
        }
        this.listenerQueue.drain(this);
        return true;
    }

    public final boolean trySetResult(Boolean result) {
        synchronized (this.lock) {
            if (this.completed) return false;
            this.completed = true;
            this.result = result;
        }

        this.listenerQueue.drain(this);
        return true;
    }
}
