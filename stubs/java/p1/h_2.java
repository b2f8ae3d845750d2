// Stand-in for Google Play Services' Task (obfuscated name p1.h_2): an already finished task, with
// the static wait f(task) that returns its result or throws its failure.
package p1;

import java.util.concurrent.ExecutionException;

public final class h_2 {
    private final Object result;
    private final Exception failure;

    public h_2(Object result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public static Object f(h_2 task) throws ExecutionException {
        if (task.failure != null) throw new ExecutionException(task.failure);
        return task.result;
    }
}
