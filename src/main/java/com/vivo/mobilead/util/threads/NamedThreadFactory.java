/*
 * Creates a pool's threads, naming each one after the pool with a running number.
 */
package com.vivo.mobilead.util.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of a pool, named after the pool and numbered.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Starts at 0 and is raised before use, so a factory named pool gives pool-1, pool-2 and so
     * on. It is atomic because threads can be created from several threads.
     */
    private final AtomicInteger count = new AtomicInteger(0);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        return thread;
    }
}
