/*
 * Writes info and error entries to the Android log only while the static enabled flag is set,
 * putting a fixed prefix before each caller's tag.
 */
package com.vivo.ad.idcache;

import app.sdk.crypto.StringDecoder;

import android.util.Log;

public class AdLog {
    /**
     * Off by default; since it is public and mutable, any code can turn logging on or off at run
     * time.
     */
    public static boolean enabled = false;

    public AdLog() {
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(StringDecoder.decode(new byte[]{}, 124) + tag, msg);
        }

    }

    public static void error(String tag, String msg, Throwable error) {
        if (enabled) {
            Log.e(StringDecoder.decode(new byte[]{}, 110) + tag, msg, error);
        }
    }
}
