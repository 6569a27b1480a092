/*
 * Sends Runnables and Callables to the Android main thread, to one background HandlerThread, or to
 * one of three executors. Each of these sits in a nested holder class whose static field is built
 * the first time that class is used. The methods backed by a Handler support delayed posting and
 * cancel by Runnable identity. The methods backed by a pool only hand the work to an executor. No
 * code here shuts down the pools or the worker thread.
 */
package com.vivo.mobilead.util.threads;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程相关帮助类
 */
public class ThreadUtils2 {
    public static void postDelayedOnWorker(Runnable action, long delayMillis) {
        // 先清除工作线程上同一任务尚未执行的那次
        WorkerHandler.getHandler().removeCallbacks(action);
        // Because of the removal above, repeated calls with one Runnable leave only the latest
        // delay pending: calls at 0 ms and 300 ms with a 1000 ms delay run it once, at about 1300
        // ms.
        WorkerHandler.getHandler().postDelayed(action, delayMillis);
    }
    /**
     * Earlier posts of the same Runnable are not removed, so each call schedules one more run.
     */
    public static void postDelayedOnMain(Runnable action, long delayMillis) {
        MainThreadHandler.getHandler().postDelayed(action, delayMillis);
    }

    /**
     * Runs the Runnable synchronously when already on the main looper; otherwise it is queued and
     * the caller returns before it runs.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MainThreadHandler.getHandler().post(runnable);
        }
    }

    /**
     * Drops only pending, not-yet-started posts of this exact Runnable instance; a run already in
     * progress is unaffected.
     */
    public static void cancelMainCallback(Runnable runnable) {
        MainThreadHandler.getHandler().removeCallbacks(runnable);
    }

    public static void runInNetworkPool(Runnable runnable) {
        NetworkThreadPool.getPool().execute(runnable);
    }

    /**
     * The pool behind this has two threads, so tasks submitted here may overlap and finish in any
     * order.
     */
    public static void executeSingle(Runnable runnable) {
        SingleThreadPool.getPool().execute(runnable);
    }

    /**
     * Submits to the cached pool, not the four-thread pool; the Future yields the Callable's
     * result or the exception it threw.
     */
    public static <T> Future<T> submitOnNetwork(Callable<T> callable) {
        return CachedThreadPool.getPool().submit(callable);
    }

    /**
     * Only work on the main thread is moved off. From any other thread the Runnable runs inline
     * and blocks the caller until it finishes.
     */
    public static void runOnWorkerThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            NetworkThreadPool.getPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void removeMainCallback(Runnable runnable) {
        MainThreadHandler.getHandler().removeCallbacks(runnable);
    }

    /****************************** 线程池 or executor类 ******************************/
    public static class CachedThreadPool {
        /**
         * Assigned once in the static block on first use of this class. newCachedThreadPool
         * creates threads on demand and drops threads that have been idle for 60 s.
         */
        private static ExecutorService pool = null;

        static {
            pool = Executors.newCachedThreadPool(new NamedThreadFactory(StringDecoder2.decode(new byte[]{}, 228)));
        }

        public static ExecutorService getPool() {
            return pool;
        }
    }

    public static class SingleThreadPool {
        /**
         * Core and maximum sizes are both 2 and the queue is unbounded, so extra tasks wait
         * instead of growing the pool. The 15 s keep-alive never takes effect because no thread
         * exceeds the core count.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(
                2,
                2,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new NamedThreadFactory(StringDecoder2.decode(new byte[]{}, 251))
        );

        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    public static class NetworkThreadPool {
        /**
         * Same shape with four threads: at most four tasks run at once and the rest queue without
         * limit.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(
                4,
                4,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new NamedThreadFactory(StringDecoder.decode(new byte[]{}, 67))
        );

        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    public static class MainThreadHandler {
        /**
         * Bound to the main looper, so posted work runs on the main thread whichever thread calls.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static Handler getHandler() {
            return mainHandler;
        }
    }

    public static class WorkerHandler {
        private static final HandlerThread workerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, 104));
        private static Handler workerHandler;

        static {
            // Must come before getLooper, which returns null for a thread that is not alive and
            // otherwise waits until the looper is ready.
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }

        public static Handler getHandler() {
            return workerHandler;
        }

    }
}
