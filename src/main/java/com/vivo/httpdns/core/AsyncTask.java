/*
 * Subclasses put their work in execute(). run() is final: it renames the current thread to the
 * formatted name and restores the old name in a finally block, even when execute throws.
 */
package com.vivo.httpdns.core;

/**
 * A task run on a worker thread, which carries the task's name while it runs.
 */
public abstract class AsyncTask implements Runnable {

    private final String name;

    public AsyncTask(String format, Object... args) {
        // The name is formatted once here, so ("Lookup-%s", "a.com") gives "Lookup-a.com".
        this.name = String.format(format, args);
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            thread.setName(oldName);
        }
    }

    public abstract void execute();
}
