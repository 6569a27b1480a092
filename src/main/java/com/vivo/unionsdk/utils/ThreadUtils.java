/*
 * Main-thread work goes through one Handler bound to the main looper, and background work through
 * one cached pool whose threads come from sThreadFactory. Both are created when the class loads
 * and are shared by all callers.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's main-thread handler and its worker threads. */
public final class ThreadUtils {

    /**
     * All threads this factory makes share one counter, so names run UnionSdk-1, UnionSdk-2 and so
     * on without repeats, even when threads are created concurrently.
     */
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "UnionSdk-" + count.incrementAndGet());
        }
    };

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(sThreadFactory);

    private ThreadUtils() {
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable never runs inside this call.
     */
    public static void runOnUiThread(long delayMillis, Runnable runnable) {
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same runnable instance; a run that has already started is
     * not stopped.
     */
    public static void removeFromUiThread(Runnable runnable) {
        UI_HANDLER.removeCallbacks(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
