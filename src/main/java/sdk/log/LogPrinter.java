/*
 * Info and error lines pass the tag and message through String.valueOf, so null values are logged
 * as "null" rather than passed on.
 */
package sdk.log;

import android.util.Log;

/**
 * Log output of the device id provider's logger.
 */
public class LogPrinter {

    public static void info(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
