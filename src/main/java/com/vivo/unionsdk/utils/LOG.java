/*
 * Every log call builds its tag from the shared prefix plus the caller's tag, and passes the
 * message through String.valueOf so that a null message is logged as "null". init should run
 * before logging, since lines written earlier keep the default prefix.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

/** The union SDK's log: each line goes to android.util.Log under the SDK's prefix and the caller's tag. */
public final class LOG {

    /** Where the SDK runs: inside the game, or inside the service app for the game. */
    public enum LopPrefix {
        SDKTOAPK
    }

    public static boolean DEBUG = false;

    /**
     * init replaces this, and every log method reads it again on each call.
     */
    private static String prefix = "UnionSdk.";

    private LOG() {
    }

    /**
     * After init(SDKTOAPK), a call d("Pay", msg) logs under the tag "UnionSdk.SDKTOAPK.Pay";
     * before init it logs under "UnionSdk.Pay".
     */
    public static void init(LopPrefix lopPrefix) {
        prefix = "UnionSdk." + lopPrefix.name() + ".";
    }

    public static void d(String tag, String msg) {
        Log.d(prefix + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable throwable) {
        Log.d(prefix + tag, String.valueOf(msg), throwable);
    }

    public static void i(String tag, String msg) {
        Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable throwable) {
        Log.i(prefix + tag, String.valueOf(msg), throwable);
    }

    public static void w(String tag, String msg) {
        Log.w(prefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(prefix + tag, String.valueOf(msg), throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(prefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(prefix + tag, String.valueOf(msg), throwable);
    }
}
