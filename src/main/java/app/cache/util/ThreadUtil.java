/*
 * Runs a task on the main thread: directly when the caller is already there, otherwise through
 * MainThread's shared handler, so the caller does not wait for it.
 */
package app.cache.util;

import android.os.Looper;

/** Runs work on the main thread. */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThread.getHandler().post(runnable);
        }
    }
}
