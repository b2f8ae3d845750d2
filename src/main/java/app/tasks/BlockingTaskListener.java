/*
 * Lets one thread wait until a task reports success or failure: a one-shot latch is released by
 * whichever callback comes first, and await blocks until then.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;

final class BlockingTaskListener implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    private final CountDownLatch latch = new CountDownLatch(1);

    public final void onSuccess() {
        this.latch.countDown();
    }

    public final void onFailure() {
        this.latch.countDown();
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }
}
