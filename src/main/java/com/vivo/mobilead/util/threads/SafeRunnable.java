/*
 * Wraps a task so that anything it throws, Errors included, is logged under the subclass's name
 * and the thread carries on.
 */
package com.vivo.mobilead.util.threads;

import com.vivo.mobilead.util.LogUtil;

/**
 * A Runnable whose work, {@link #safelyRun()}, cannot take its thread down: whatever it throws is logged.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            LogUtil.e(getClass().getName(), t);
        }
    }

    public abstract void safelyRun();
}
