/*
 * Subclasses supply run(); callers use execute(), which either hands the task with its stored
 * scheduling options to HandlerManager or runs it inline.
 */
package com.vivo.mobilead.antifraud.threads;

/**
 * A piece of anti-fraud work and where it runs: {@link #execute()} posts it to the
 * {@link HandlerManager} thread of its type (at the queue's front, or after a delay, first dropping an
 * earlier post of it if asked), or runs it at once on the calling thread when it is not async.
 */
public abstract class BaseTask implements Runnable {

    private final boolean async;
    private final int type;
    private final boolean atFront;
    private final long delayMillis;
    private final boolean removePending;

    public BaseTask(boolean async, int type) {
        // No front placement, no delay and no removal of earlier posts.
        this(async, type, false, 0L, false);
    }

    public BaseTask(boolean async, int type, boolean atFront, long delayMillis, boolean removePending) {
        this.async = async;
        this.type = type;
        this.atFront = atFront;
        this.delayMillis = delayMillis;
        this.removePending = removePending;
    }

    public void execute() {
        if (async) {
            // All settings are fixed at construction, so every execute of one task posts it the
            // same way.
            HandlerManager.getInstance().postRunnable(this, type, atFront, delayMillis, removePending);
        } else {
            // Runs on the caller's thread, so a long task blocks the caller.
            run();
        }
    }
}
