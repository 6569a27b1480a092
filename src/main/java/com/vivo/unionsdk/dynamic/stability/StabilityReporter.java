/*
 * Logs every failure and, once report(Context) has stored the application context, also sends it
 * through PayReporter with the exception's class name and full stack trace.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.utils.LOG;

/** Reports the SDK's crashes and caught failures as SDK events. */
public final class StabilityReporter {

    private static final StabilityReporter INSTANCE = new StabilityReporter();

    /**
     * Null until report(Context) runs; failures before then are only logged.
     */
    private Context context;

    private StabilityReporter() {
    }

    public static StabilityReporter getInstance() {
        return INSTANCE;
    }

    /** Starts reporting in this app. */
    public void report(Context context) {
        // Keeps the application context rather than the one passed, so a short-lived activity is
        // not held.
        this.context = context.getApplicationContext();
    }

    /** Reports a failure; a crash (fatal) or a caught exception. */
    public void report(Throwable throwable, boolean fatal) {
        LOG.e("StabilityReporter", fatal ? "crash" : "exception", throwable);
        if (context != null) {
            // The fatal flag picks the event name: "sdk_crash" when true, otherwise
            // "sdk_exception".
            PayReporter.reportEvent(context, fatal ? "sdk_crash" : "sdk_exception", throwable.getClass().getName(),
                    Log.getStackTraceString(throwable));
        }
    }

    public void reportException(Throwable throwable, boolean fatal) {
        // Alias of report(Throwable, boolean).
        report(throwable, fatal);
    }
}
