/*
 * All the aliases lead to four levels: log and debug go to d; info, logInfo and logMessage go to
 * i; error and logError go to e; and w has no alias. Each level wraps the tag and message in
 * String.valueOf, so a null tag or message is logged as the text "null" instead of passing null to
 * Log.
 */
package com.vivo.mobilead.util;

import android.util.Log;

/**
 * Log output of the ad SDK: each call writes one line to android.util.Log at the level its name says.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void e(String tag, Throwable tr) {
        // With only a throwable, its toString becomes the message and its stack trace follows.
        Log.e(String.valueOf(tag), String.valueOf(tr), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
