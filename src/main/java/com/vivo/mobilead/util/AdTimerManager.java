/*
 * One shared instance keeps at most one pending Runnable per long key and posts it on a Handler
 * bound to the main looper. schedule replaces any earlier work for the key, cancel removes and
 * unposts it, and markClicked takes it off the Handler and runs it at once on the caller's thread.
 * The wrapper that schedule posts removes its own map entry before the task runs, so a task that
 * has run is no longer found by key. The map is guarded by the instance lock, and the task itself
 * always runs outside that lock.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Timed work of shown ads (a delayed exposure report), keyed by the time the ad was shown: scheduled on the
 * main thread, cancelled when the ad goes, and run at once when the ad is clicked before its time.
 */
public class AdTimerManager {

    private static final AdTimerManager INSTANCE = new AdTimerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, Runnable> tasks = new HashMap<>();

    public static AdTimerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(final long key, final Runnable task, long delayMillis, AdItem ad) {
        // Cancelling first keeps one pending task per key: scheduling the same key twice unposts
        // the earlier wrapper, so only the later task runs.
        cancel(key);
        Runnable once = new Runnable() {
            @Override
            public void run() {
                synchronized (AdTimerManager.this) {
                    // The entry is removed under the lock before the task starts, so a later
                    // cancel or markClicked for this key finds nothing to do.
                    tasks.remove(key);
                }
                task.run();
            }
        };
        tasks.put(key, once);
        handler.postDelayed(once, delayMillis);
    }

    public synchronized void cancel(long key) {
        Runnable task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** The ad was clicked: its pending work runs now. */
    public void markClicked(long key) {
        Runnable task;
        synchronized (this) {
            task = tasks.get(key);
        }
        if (task != null) {
            // Unposting before the direct run keeps the Handler from running the same wrapper
            // again at its time; the wrapper clears its own map entry when it runs here.
            handler.removeCallbacks(task);
            task.run();
        }
    }
}
