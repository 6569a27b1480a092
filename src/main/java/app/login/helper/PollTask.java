/*
 * A Runnable meant to be scheduled repeatedly. Each run checks the done flag; when it is set, the
 * run clears it, cancels the stored future without interrupting it, and calls the stop listener.
 */
package app.login.helper;

import java.util.concurrent.ScheduledFuture;

/** Polled on a schedule until it is done; then it stops its schedule and tells its listener, once. */
public class PollTask implements Runnable {

    public interface StopListener {
        void onStop();
    }

    /**
     * volatile so that a flag set on another thread is seen by the thread that runs the task.
     */
    private volatile boolean done;
    private ScheduledFuture<?> future;
    private StopListener stopListener;

    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Needs the schedule's own future; without it the task keeps being run after it stops.
     */
    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    public void run() {
        if (!done) {
            return;
        }
        // Cleared first so that runs which happen before the cancel takes effect return early.
        done = false;
        if (future != null) {
            future.cancel(false);
        }
        if (stopListener != null) {
            stopListener.onStop();
        }
    }
}
