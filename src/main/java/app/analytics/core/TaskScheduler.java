/*
 * Runs EventCache.syncRecords on one daemon thread. start reads the interval once and schedules
 * the uploads, and does nothing while already running. stop ends the uploads, and a later start
 * reads the interval again.
 */
package app.analytics.core;

import app.db.EventCache;
import app.net.CacheStore;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Uploads the analytics pipeline's queued events at the interval CacheStore gives (seconds), until stopped. */
public final class TaskScheduler {

    private static final int DEFAULT_INTERVAL_SECONDS = 60;

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private ScheduledExecutorService executor;

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        int interval = CacheStore.getInstance().getDefaultInterval();
        // Zero or a negative value falls back to 60 s. With 30, the first upload comes 30 s after
        // start, then 30 s after each one ends.
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL_SECONDS;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "analytics-upload");
            // A daemon thread, so the scheduler never keeps the process from exiting.
            thread.setDaemon(true);
            return thread;
        });
        // With a fixed delay, uploads never overlap. If syncRecords throws, the executor runs no
        // further uploads.
        executor.scheduleWithFixedDelay(() -> EventCache.getInstance().syncRecords(), interval, interval, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            // shutdownNow also interrupts an upload in progress. Clearing the field lets the next
            // start build a new executor.
            executor.shutdownNow();
            executor = null;
        }
    }
}
