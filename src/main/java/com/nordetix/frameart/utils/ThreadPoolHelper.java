/*
 * Holds one lazily created, process-wide wrapper around a thread pool. submit and getExecutor
 * create the pool on first use and again after a shutdown, so shutting down only stops the current
 * pool.
 */
package com.nordetix.frameart.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private static ThreadPoolHelper helper = null;
    private ThreadPoolExecutor executor = null;

    private ThreadPoolHelper() {
    }

    private synchronized void checkExecutor() {
        if (executor == null || executor.isShutdown()) {
            // Core size 1 with an unbounded queue means the pool never adds threads beyond the
            // first, because extra threads start only when the queue refuses a task. Tasks
            // therefore run one at a time, in submission order.
            executor = new ThreadPoolExecutor(1, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    public static synchronized ThreadPoolHelper getInstance() {
        if (helper == null) {
            helper = new ThreadPoolHelper();
        }
        return helper;
    }

    public void submit(Runnable task) {
        checkExecutor();
        executor.submit(task);
    }

    public Executor getExecutor() {
        checkExecutor();
        return executor;
    }

    public void removeTask(Runnable runnable) {
        if (executor != null && !executor.isShutdown()) {
            executor.remove(runnable);
        }
    }

    /**
     * Queued tasks still finish; the next submit builds a fresh pool.
     */
    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
