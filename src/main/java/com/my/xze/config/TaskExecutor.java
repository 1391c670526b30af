/*
 * Provides one process-wide thread pool, created on the first getInstance call when the holder
 * class initializes.
 */
package com.my.xze.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor extends ThreadPoolExecutor {
    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    private TaskExecutor() {
        // Keeps two threads per CPU and queues up to 1000 tasks. It adds threads, up to ten per
        // CPU, only once the queue is full; beyond that AbortPolicy throws
        // RejectedExecutionException.
        super(Runtime.getRuntime().availableProcessors() * 2,
                Runtime.getRuntime().availableProcessors() * 10,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(1000),
                new ThreadPoolExecutor.AbortPolicy());
    }

    // Lazily created shared instance
    private static class Holder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }
}
