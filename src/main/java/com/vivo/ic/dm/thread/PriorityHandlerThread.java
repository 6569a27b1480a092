/*
 * Creates looper threads whose Android priority depends on a shared flag. They get background
 * priority when PriorityThread.raisePriority is set at construction time and default priority
 * otherwise, unless the caller passes a priority itself.
 */
package com.vivo.ic.dm.thread;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.HandlerThread;
import android.os.Process;

import com.vivo.ic.VLog;

/**
 * HandlerThread that runs at background priority when {@link PriorityThread#raisePriority} is set.
 */
public class PriorityHandlerThread extends HandlerThread {

    private static final String tag = null;

    /**
     * Static so it can run inside the super call. It logs the flag along with the thread name and
     * returns the flag unchanged.
     */
    private static boolean shouldRaisePriority(String name) {
        boolean raise = PriorityThread.raisePriority;
        VLog.d(StringDecoder2.decodeString(new byte[]{}, 118), StringDecoder2.decodeString(new byte[]{}, 151) + raise +
                StringDecoder.decodeString(new byte[]{}, 248) + name);

        return raise;
    }

    public PriorityHandlerThread(String name) {
        super(name, shouldRaisePriority(name) ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }

    public PriorityHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
