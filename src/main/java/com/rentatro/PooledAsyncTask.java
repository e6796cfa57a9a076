package com.rentatro;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A subclass of AsyncTask to simplify the usage of a dedicated ThreadPoolExecutor
 *
 * @param <A> A type
 * @param <B> B type
 * @param <C> C type
 */
public abstract class PooledAsyncTask<A, B, C> extends AsyncTask<A, B, C> {

    /**
     * ThreadPoolExecutor to be shared by all PooledAsyncTask instances
     */
    private static ThreadPoolExecutor executor;

    static {
        // Created once at class load. shutdownExecutor clears it, and executeOnPool builds a
        // replacement when next needed.
        executor = createExecutor();
    }

    /**
     * Factory method for creating an executor.
     *
     * @return A ThreadPoolExecutor instance for AsyncTasks to share
     */
    private static ThreadPoolExecutor createExecutor() {
        BlockingQueue<Runnable> q = new LinkedBlockingQueue<Runnable>(128);
        ThreadFactory tf = new ThreadFactory() {
            private final AtomicInteger threadNum = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Thread numbers start at 1 for each new executor.
                return new Thread(r, "AsyncTask #" + threadNum.getAndIncrement());
            }
        };
        // Ten core threads, up to twenty. Extra threads start only once the 128-slot queue is
        // full, and idle extras exit after one second. With 20 busy and 128 queued, further
        // executes are rejected.
        return new ThreadPoolExecutor(10, 20, 1, TimeUnit.SECONDS, q, tf);
    }

    /**
     * Shuts down the shared executor immediately (using shutdownNow).
     * A new executor is created the next time a task is executed.
     */
    public static synchronized void shutdownExecutor() {
        if (executor != null) {
            // Interrupts running tasks and drops the queued ones.
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Let the task use the singular static executor, creating it if needed.
     *
     * @param params Arguments to be sent to the generic type A
     */
    public void executeOnPool(A... params) {
        // Under the same lock as shutdownExecutor, so a task never reaches an executor that is
        // being shut down.
        synchronized (PooledAsyncTask.class) {
            if (executor == null) {
                executor = createExecutor();
            }
            this.executeOnExecutor(executor, params);
        }
    }
}
