/*
 * Runs tasks on one shared fixed pool of two threads; further tasks wait in its unbounded queue.
 */
package com.xiaomi.onetrack.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor of the tracking SDK.
 */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
