/*
 * Static logging front end over android.util.Log: each public level method checks the shared
 * enabled flag and the minimum level, then formats the message and writes it under the given tag.
 * Formatting goes through formatMessage, which expands String[] arguments via joinArray, applies
 * String.format, and puts the current thread id between two decoded fragments ahead of the
 * message. The two static fields are the only state, and until enabled is set to true only
 * errorUnchecked can print.
 */
package com.vivo.mobilead.antifraud.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public final class Logger {
    private static boolean enabled = false;
    /**
     * Minimum priority; the default WARN (5) lets warn and error (6) through but drops debug (3)
     * and info (4), because each method passes only when level is at or below its own priority.
     */
    private static int level = android.util.Log.WARN;

    private static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static void setLevel(int level) {
        Logger.level = level;
    }

    /**
     * 显示 verbose 的日志.
     */
    private static void verbose(String logTag, String message,
                                Object... vars) {
        if (enabled && level <= android.util.Log.VERBOSE) {
            android.util.Log.v(logTag, formatMessage(message, vars));
        }
    }

    /**
     * 显示 debug 的日志
     */
    public static void debug(String logTag, String message,
                             Object... vars) {
        if (enabled && level <= android.util.Log.DEBUG) {
            android.util.Log.d(logTag, formatMessage(message, vars));
        }
    }

    /**
     * 显示 info 的日志.
     */
    public static void info(String logTag, String message,
                            Object... vars) {
        if (enabled && level <= android.util.Log.INFO) {
            android.util.Log.i(logTag, formatMessage(message, vars));
        }
    }

    /**
     * 显示 warn 的日志.
     */
    public static void warn(String logTag, String message,
                            Object... vars) {
        if (enabled && level <= android.util.Log.WARN) {
            android.util.Log.w(logTag, formatMessage(message, vars));
        }
    }

    /**
     * 显示 error 的日志.
     */
    public static void error(String logTag, String message,
                             Object... vars) {
        if (enabled && level <= android.util.Log.ERROR) {
            android.util.Log.e(logTag, formatMessage(message, vars));
        }
    }

    /**
     * 不管 enabled 开关，只要 level 的阈值允许 error 就显示.
     */
    private static void errorUnchecked(String logTag, String message,
                                       Object... vars) {
        if (level <= android.util.Log.ERROR) {
            android.util.Log.e(logTag, formatMessage(message, vars));
        }
    }

    /**
     * 显示一个异常的堆栈信息.
     */
    public static void printThrowable(Throwable ex) {
        // Stack traces depend on the enabled flag alone; level is not consulted, and a null ex
        // throws NullPointerException once enabled is true.
        if (!enabled) {
            return;
        }
        ex.printStackTrace();
    }

    /**
     * 用于格式化日志消息体.
     */
    private static String formatMessage(String message, Object... vars) {
        // Replaces String[] arguments in place, so the caller's varargs array is altered; without
        // this String.format would print the array's identity rather than its elements.
        for (int i = 0; i < vars.length; i++) {
            if (vars[i] instanceof String[]) {
                vars[i] = joinArray((String[]) vars[i]);
            }
        }

        // The Object[] cast passes vars as the argument array itself instead of wrapping it as one
        // argument.
        String msg = String.format(message, (Object[]) vars);
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder2.decode(new byte[]{}, 130));
        sb.append(Thread.currentThread().getId());
        sb.append(StringDecoder2.decode(new byte[]{}, 125));
        sb.append(msg);

        return sb.toString();
    }

    private static String joinArray(String[] array) {
        // An empty array returns a fixed decoded string before array.length - 1 could index -1.
        if (array.length == 0) {
            return StringDecoder2.decode(new byte[]{}, 235);
        }

        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{13}, 86));
        // Appends every element but the last with a decoded separator after it; the last gets the
        // closing fragment instead, so a one-element array skips the loop.
        for (int i = 0, leng = array.length - 1; i < leng; i++) {
            sb.append(array[i]).append(StringDecoder2.decode(new byte[]{}, 122));
        }
        sb.append(array[array.length - 1]).append(StringDecoder2.decode(new byte[]{}, 164));

        return sb.toString();
    }
    /**
     * Built when the class loads, by running a decoded hex string through
     * StringUtils2.decodeString.
     */
    public static String defaultTag = StringUtils2.decodeString(StringDecoder.decode(new byte[]{}, 245));
 
}
