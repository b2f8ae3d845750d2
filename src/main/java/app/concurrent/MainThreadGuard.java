package app.concurrent;

import android.os.Looper;

/**
 * 线程安全的单例模式，用于检测当前线程是否为主线程
 * Thread-safe singleton to check the currently running thread is the main-thread
 */
public final class MainThreadGuard {

    /**
     * Volatile so a thread taking the unsynchronized fast path sees a fully constructed instance.
     */
    private static volatile MainThreadGuard instance = null;
    private AppExecutors executors = new AppExecutors();

    private MainThreadGuard() {
    }

    //静态工厂方法
    public static MainThreadGuard getInstance() {

        // Fast path avoids locking once the instance exists; the check is repeated inside the lock
        // so only one instance is ever created.
        if (instance != null) return instance;

        synchronized (MainThreadGuard.class) {
            if (instance == null) instance = new MainThreadGuard();
        }
        return instance;

    }

    /**
     * 判断当前线程是否为主线程
     * @return 如果为主线程则返回 true
     */
    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
