package task;

import java.util.concurrent.ThreadFactory;

/**
 * The base of the app's background tasks. A task is started with start() (also spelled
 * startTask() and launch()) and then does its work on a thread of its own, in whichever hook its
 * subclass overrides: run(), execute(), doWork(), runTask(), doInBackground() or runInBackground().
 * It also serves as a thread factory (app.concurrent.AppExecutors builds its pool with one).
 */
public class BackgroundTask implements Runnable, ThreadFactory {

    /**
     * Nothing in this class calls prepare().
     */
    public void prepare() {
    }

    public void start() {
        // Every call starts a new thread, so starting twice runs the work twice at the same time.
        new Thread(this).start();
    }

    public void startTask() {
        start();
    }

    public void launch() {
        start();
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * All four hooks run in this order, so a subclass that overrides several gets each called
     * once.
     */
    public void execute() {
        doWork();
        runTask();
        doInBackground();
        runInBackground();
    }

    public void doWork() {
    }

    public void runTask() {
    }

    public void doInBackground() {
    }

    public void runInBackground() {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r);
    }

    // Waits on the calling thread, e.g. between retries of a Bluetooth write.
    public void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can see it; the wait ends early.
            Thread.currentThread().interrupt();
        }
    }
}
