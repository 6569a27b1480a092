/*
 * Supplies thread pools and thread factories for background DNS work.
 */
package com.vivo.httpdns.core;

import app.sdk.crypto.StringDecoder2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    public ExecutorFactory() {
    }

    public static synchronized ExecutorService newExecutor() {
        // Zero core threads with a SynchronousQueue means each task goes straight to an idle
        // thread or a new one. Idle threads end after 60 seconds, so the pool can shrink to none.
        // Each call returns a new pool.
        return new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                createThreadFactory(StringDecoder2.decodeString(new byte[]{}, 96), false));
    }

    /**
     * Every thread from this factory gets the same name and daemon flag.
     */
    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
