/*
 * Holds a fixed pool of four threads, each made by the BackgroundTask thread factory when the pool
 * needs one.
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.BackgroundTask;

/**
 * 固定大小的全局线程池
 */
public final class AppExecutors {

    private final ExecutorService executor;

    private final Object lock = new Object();

    public AppExecutors() {

        this.executor = Executors.newFixedThreadPool(4, new BackgroundTask());

    }

}
