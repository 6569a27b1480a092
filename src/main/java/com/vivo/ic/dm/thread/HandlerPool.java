/*
 * Provides one shared pool of worker threads plus a set of named message threads. Calls that take
 * a name go through getHandler, which on first use starts a PriorityHandlerThread and wraps its
 * looper in a WatchdogHandler stored in the map. Later calls with the same name reuse that handler
 * until removeHandler drops it and quits its looper; the next call with that name then starts a
 * fresh thread. The What variants first cancel any pending message with the same code on that
 * handler, so only the newest one runs.
 */
package com.vivo.ic.dm.thread;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.ic.VLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HandlerPool {

    public static final int PRIORITY_LOW = 1;

    public static final int PRIORITY_HIGH = 2;

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private static HandlerPool instance;

    private final ExecutorService executor;

    private final ConcurrentHashMap<String, WatchdogHandler> handlers = new ConcurrentHashMap<String, WatchdogHandler>();

    private final static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named with a fixed prefix plus a counter starting at 1. As
            // PriorityThreads, they drop to background priority if raisePriority is set when they
            // start running.
            return new PriorityThread(runnable, StringDecoder2.decodeString(new byte[]{}, 103)
                    + threadCounter.getAndIncrement());
        }
    };

    private static final String TAG = StringDecoder.decodeString(new byte[]{}, 202);

    private HandlerPool() {
        BlockingQueue<Runnable> blockingQueue = new SynchronousQueue<Runnable>();

        // With a SynchronousQueue nothing waits in line: each task goes to an idle thread or, when
        // none is free, to a new one, so under load the pool can grow without a practical limit.
        final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE, 
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, 
                blockingQueue,
                threadFactory);

        // Lets even the four core threads end after ten idle seconds, so an unused pool holds no
        // threads at all.
        threadPool.allowCoreThreadTimeOut(true);

        executor = threadPool;
    }

    public synchronized static HandlerPool getInstance() {
        if (instance == null) {
            instance = new HandlerPool();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Synchronized together with removeHandler, so one name cannot get two threads, and a name
     * cannot be removed while its thread is being created.
     */
    private synchronized Handler getHandler(String threadName) {
        Handler handler = handlers.get(threadName);
        if (handler == null) {
            VLog.d(StringDecoder.decodeString(new byte[]{}, 114), StringDecoder2.decodeString(new byte[]{}, 68)+ threadName);
            HandlerThread t = new PriorityHandlerThread(threadName);
            t.start();
            handler = new WatchdogHandler(threadName, t.getLooper());
            handlers.put(threadName, (WatchdogHandler) handler);
        }
        return handler;
    }

    /**
     * Called by a WatchdogHandler on its own thread once it is idle. Quitting the looper drops any
     * messages still queued on it, and an unknown name does nothing.
     */
    public synchronized void removeHandler(String threadName) {
        VLog.d(StringDecoder2.decodeString(new byte[]{}, 212), StringDecoder.decodeString(new byte[]{}, 246)+ threadName);
        Handler handler = handlers.remove(threadName);
        if (handler != null) {
            if (handler.getLooper() != null) {
                handler.getLooper().quit();
            }
        }
    }

    public void post4(Runnable runnable, String threadName) {
        getHandler(threadName).post(runnable);
    }

    public void postDelayed3(Runnable runnable, String threadName, long delayMillis) {
        getHandler(threadName).postDelayed(runnable, delayMillis);
    }

    /**
     * This replaces rather than adds: a message with the same what still waiting on this thread is
     * removed first, so after two quick calls with what 5 only the second runnable runs.
     */
    public void postWhat(Runnable runnable, String threadName, int what) {
        Handler handler = getHandler(threadName);
        handler.removeMessages(what);
        Message msg = Message.obtain(handler, runnable);
        msg.what = what;
        msg.sendToTarget();
    }

    public void postWhatDelayed(Runnable runnable, String threadName, int what, long delayMillis) {
        Handler handler = getHandler(threadName);
        handler.removeMessages(what);
        Message msg = Message.obtain(handler, runnable);
        msg.what = what;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
