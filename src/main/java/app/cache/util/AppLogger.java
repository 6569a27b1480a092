/*
 * Static wrappers that forward messages to the shared Logger instance, each passing a fixed
 * numeric level, the tag, the message and an optional throwable. logAll is the exception: it logs
 * nothing and hands its list to the logger's whitelist.
 */
package app.cache.util;

import app.log.Logger;

import java.util.List;

public final class AppLogger {

    /**
     * logDebug, logDebugTag, logDebugMessage and log all pass level 3 with no throwable, so they
     * behave identically.
     */
    public static void logDebug(String tag, String msg) {
        Logger.getInstance().log(3, tag, msg, null);
    }

    public static void logAll(List<String> list) {
        Logger.getInstance().addWhitelist(list);
    }

    public static void logVerbose(String tag, String msg) {
        Logger.getInstance().log(2, tag, msg, null);
    }

    public static void logDebugWithThrowable(String tag, String msg, Throwable throwable) {
        Logger.getInstance().log(3, tag, msg, throwable);
    }

    public static void logDebugTag(String tag, String msg) {
        Logger.getInstance().log(3, tag, msg, null);
    }

    public static void logDebugMessage(String tag, String msg) {
        Logger.getInstance().log(3, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        Logger.getInstance().log(3, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        Logger.getInstance().log(4, tag, msg, null);
    }
}
