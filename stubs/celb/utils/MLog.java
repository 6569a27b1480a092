package celb.utils;

import android.util.Log;

/** Stand-in for the celb ad SDK's logger (the celb SDK is not part of this project): logs each message. */
public final class MLog {

    private MLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
