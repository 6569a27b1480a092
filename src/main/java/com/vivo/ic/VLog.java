/*
 * Thin static wrappers that pass tag and message straight to android.util.Log at debug and info
 * level, with no filtering; the private constructor blocks instances.
 */
package com.vivo.ic;

import android.util.Log;

/**
 * Log of the download-manager code, written to logcat.
 */
public final class VLog {

    private VLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
