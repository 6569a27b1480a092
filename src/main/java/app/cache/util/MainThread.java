/*
 * Wraps one Handler bound to the main Looper, created when the class loads, so every post and
 * delayed post made here runs on the main thread in posting order. getHandler exposes it so
 * callers can remove callbacks they posted.
 */
package app.cache.util;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public final class MainThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void post2(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void postDelayed2(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
