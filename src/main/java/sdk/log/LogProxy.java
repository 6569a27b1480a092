/*
 * Each method forwards the tag and message unchanged to the android.util.Log call of the same
 * level, with no String.valueOf guard, so a null reaches Log as it is. The Throwable overloads
 * also write the throwable's stack trace under the message.
 */
package sdk.log;

import android.util.Log;

/**
 * Console log of the SDK code, written to logcat.
 */
public final class LogProxy {

    private LogProxy() {
    }

    /**
     * Verbose is the lowest level; logcat filtering decides whether it shows.
     */
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void v(String tag, String message, Throwable throwable) {
        Log.v(tag, message, throwable);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        Log.i(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
