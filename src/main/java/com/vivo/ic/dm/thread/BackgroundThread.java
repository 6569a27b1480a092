package com.vivo.ic.dm.thread;

import app.sdk.crypto.StringDecoder2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

/**
 * Shared singleton background thread for generic operations.
 */
public class BackgroundThread {

    private static HandlerThread thread = new PriorityHandlerThread(StringDecoder2.decodeString(new byte[]{}, 25));
    private static Handler handler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void replaceMessage(int what, Runnable mTrackerToLocalRunnable) {
        handler.removeMessages(what);
        Message msg = Message.obtain(handler, mTrackerToLocalRunnable);
        msg.what = what;
        msg.sendToTarget();
    }

    public static void post(Runnable runnable) {
        postDelayedWithPriority(runnable, 0L, Thread.NORM_PRIORITY);
    }

    /**
     *
     * @param runnable
     * @param priority a {@link Thread} priority, e.g. {@link Thread#NORM_PRIORITY}
     */
    public static void postWithPriority(Runnable runnable, int priority) {
        postDelayedWithPriority(runnable, 0L, priority);
    }

    /**
     * Runs the runnable directly when called on the background thread without a delay, otherwise posts it.
     *
     * @param runnable
     * @param delayMillis
     * @param priority a {@link Thread} priority, e.g. {@link Thread#NORM_PRIORITY}
     */
    public static void postDelayedWithPriority(Runnable runnable, long delayMillis, int priority) {
        thread.setPriority(priority);

        if (delayMillis <= 0 && thread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public interface Callback2 {
        void accept(Object value);
    }
}
