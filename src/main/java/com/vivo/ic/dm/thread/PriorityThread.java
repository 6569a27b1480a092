/*
 * A Thread subclass whose constructors all forward to Thread unchanged. The only added behavior is
 * in run, which lowers the thread's own Android priority to background before running its work
 * when the shared flag is set.
 */
package com.vivo.ic.dm.thread;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Process;

import com.vivo.ic.VLog;

/**
 * Thread that switches itself to background priority when {@link #raisePriority} is set.
 */
public class PriorityThread extends Thread {

    private static final String tag = StringDecoder2.decodeString(new byte[]{}, 204);

    /**
     * Read by each PriorityThread when it starts running and by PriorityHandlerThread when it is
     * built, so changing it affects only threads started or created afterwards.
     */
    public static boolean raisePriority = false;

    public PriorityThread() {
        super();
    }

    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable) {
        super(group, runnable);
    }

    public PriorityThread(String name) {
        super(name);
    }

    public PriorityThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public PriorityThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable, String name) {
        super(group, runnable, name);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable, String name, long stackSize) {
        super(group, runnable, name, stackSize);
    }

    @Override
    public void run() {
        if (raisePriority) {
            // A failure to change the priority is only logged, and the work still runs at the
            // current priority.
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
                VLog.i(StringDecoder2.decodeString(new byte[]{}, 56),
                        StringDecoder.decodeString(new byte[]{}, 77)+e.getMessage());
            }
        }
        super.run();
    }
}
