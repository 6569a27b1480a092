/*
 * Passes the open interfaces' debug and warning lines straight to LogUtil, with the same tag and
 * message.
 */
package com.vivo.mobilead.util;

/**
 * Log lines of the SDK's open interfaces; written through {@link LogUtil}.
 */
public class VOpenLog {

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }
}
