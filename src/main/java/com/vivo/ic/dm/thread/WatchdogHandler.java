/*
 * Tracks the latest due time of any work scheduled on its thread. Once that time has passed and no
 * message has been dispatched for ten seconds, it asks HandlerPool to drop the thread and quit it.
 * Sending work cancels the pending timer, each dispatch may rearm it, and the timer's own message
 * sets quit so it is never armed again.
 */
package com.vivo.ic.dm.thread;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.ic.VLog;

/**
 * Handler that removes its thread from the {@link HandlerPool} once it has been idle for
 * {@link #WATCHDOG_TIMEOUT_MS}.
 */
public class WatchdogHandler extends Handler {

    private static final String tag = null;

    private static final boolean enabled = true;

    // Idle time after which the thread is removed from the pool and its looper quits.
    private static final int WATCHDOG_TIMEOUT_MS = 10 * 1000; // 10 seconds

    /**
     * Message code reserved for the timer; any message posted with this what is treated as the
     * timeout, not as work.
     */
    private static final int WATCHDOG_WHAT = -27;

    private final String threadName;
    private boolean quit = false;

    /**
     * Latest due time among the non-timer messages sent so far; at -1 before any such send, the
     * elapsed time is positive.
     */
    private long lastScheduledTime = -1;

    public WatchdogHandler(String threadName, Looper looper) {
        super(looper);

        this.threadName = threadName;
        
        if (enabled) {
            log(StringDecoder2.decodeString(new byte[]{}, 198));
        }
    }

    private void scheduleWatchdog() {
        if (quit) return;

        // Example: work due at 20000 is queued and another message runs at 6000, so elapsed is
        // -14000 and no timer is armed. After the 20000 message runs, elapsed is at least 0 and
        // the timer is set for ten seconds later.
        final long elapsed = SystemClock.uptimeMillis() - lastScheduledTime;
        if (enabled) {
            log(StringDecoder2.decodeString(new byte[]{}, 65)+ elapsed + StringDecoder2.decodeString(new byte[]{}, 20));
        }

        // Only rearm the timer once no later message is still scheduled.
        if (elapsed >= 0L) {
            removeMessages(WATCHDOG_WHAT);
            sendEmptyMessageDelayed(WATCHDOG_WHAT, WATCHDOG_TIMEOUT_MS);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (enabled) {
            log(StringDecoder2.decodeString(new byte[]{}, 41)+ msg.what);
        }

        super.dispatchMessage(msg);

        scheduleWatchdog();
    }

    @Override
    public void handleMessage(Message msg) {
        if (enabled) {
            log(StringDecoder.decodeString(new byte[]{}, 7) + msg.what);
        }

        if (msg.what == WATCHDOG_WHAT) {
            HandlerPool.getInstance().removeHandler(threadName);
            removeMessages(WATCHDOG_WHAT);

            // Stops the dispatchMessage call that delivered this timeout from arming a new one.
            quit = true;
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (enabled) {
            log(StringDecoder.decodeString(new byte[]{}, 77) + msg.what);
        }
        // The timer's own send must not count as work, or arming the timer would cancel it. Work
        // due later moves the mark forward and cancels any pending timeout.
        if (msg.what != WATCHDOG_WHAT && lastScheduledTime < uptimeMillis) {
            lastScheduledTime = uptimeMillis;
            removeMessages(WATCHDOG_WHAT);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    private void log(String message) {
        message = threadName + StringDecoder2.decodeString(new byte[]{}, 181) + message;
        VLog.d(StringDecoder.decodeString(new byte[]{}, 75), message);
    }
}
