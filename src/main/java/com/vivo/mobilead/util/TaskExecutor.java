/*
 * Hands background work to ThreadUtils2's pools: Callables and fire-and-forget Runnables go to its
 * network pool, and Runnables whose Future is wanted go to its cached pool.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs the SDK's background work on its shared pools.
 */
public class TaskExecutor {

    public static void execute(Runnable runnable) {
        ThreadUtils2.runInNetworkPool(runnable);
    }

    public static <T> Future<T> submit(Callable<T> callable) {
        return ThreadUtils2.submitOnNetwork(callable);
    }

    public static Future<?> submit(Runnable runnable) {
        // The Future of a Runnable gives null once the work is done.
        return ThreadUtils2.CachedThreadPool.getPool().submit(runnable);
    }
}
