/*
 * Defines a result that completes later, with listener registration and state queries. It also
 * provides a static await that blocks a worker thread until the task finishes, then returns the
 * task's result or throws ExecutionException wrapping its exception.
 */
package app.tasks;

import android.os.Looper;

import common.util.TaskUtils;
import common.callback.CallbackExecutor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public abstract class Task {

    public abstract Task addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener);

    public abstract Task addOnCompleteListener(OnCompleteListener onCompleteListener);

    public abstract Task addOnCompleteListener(CallbackExecutor executor, OnCompleteListener onCompleteListener);

    public abstract Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener);

    public abstract Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener);

    public abstract Exception getException();

    public abstract Object getResult();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public static Object await(Task task) throws InterruptedException, ExecutionException {
        // Calls from the main looper's thread are rejected, since await may block until
        // completion.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }

        TaskUtils.checkNotNull(task, "Task must not be null");
        // Tasks that have already finished are answered without registering listeners or blocking.
        if (task.isComplete()) {
            if (task.isSuccessful()) {
                return task.getResult();
            }
            throw new ExecutionException(task.getException());
        }

        BlockingTaskListener listener = new BlockingTaskListener();
        // The direct executor runs the callback on whichever thread completes the task, so the
        // latch can open without any other thread, the main one included, being free.
        task.addOnSuccessListener(TaskExecutors.DIRECT_EXECUTOR, listener);
        task.addOnFailureListener(TaskExecutors.DIRECT_EXECUTOR, listener);
        task.addOnCanceledListener(TaskExecutors.DIRECT_EXECUTOR, listener);
        listener.await();

        // Re-read after waking: the latch opens on either success or failure, and isSuccessful
        // tells which.
        if (task.isSuccessful()) return task.getResult();
        throw new ExecutionException(task.getException());
    }
}
