/*
 * Thin wrappers over android.util.Log that prefix every tag with one decoded string and return
 * Log's result. Because getTag uses String.valueOf, a null tag becomes "null" after the prefix.
 */
package com.vivo.secboxsdk.util;

import app.sdk.crypto.StringDecoder;

import android.util.Log;

public final class SecLog {
    private static String getTag(String tag) {
        return StringDecoder.decode(new byte[]{}, 203).concat(String.valueOf(tag));
    }

    public static int logError(String tag, String message) {
        return Log.e(getTag(tag), message);
    }

    public static int logInfo(String tag, String message) {
        return Log.i(getTag(tag), message);
    }

    public static int logErrorWithCause(String tag, String message, Throwable tr) {
        return Log.e(getTag(tag), message, tr);
    }
}
