/*
 * Queues work on the main thread's handler; a post made from the main thread runs later, never
 * inside the call.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.util.threads.ThreadUtils2;

/**
 * Delivers results on the main thread.
 */
public class TaskPool {

    private static final TaskPool INSTANCE = new TaskPool();

    public static TaskPool getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        ThreadUtils2.MainThreadHandler.getHandler().post(runnable);
    }
}
