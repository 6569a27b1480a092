/*
 * Writes at info level; a null tag or message is logged as "null".
 */
package common.log;

import android.util.Log;

/**
 * Log output of the OAID helper.
 */
public class SdkLog {

    public static void log(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
