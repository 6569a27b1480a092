/*
 * Forwards info and error messages with their tags to LogPrinter, dropping every message while the
 * static enabled flag is false.
 */
package com.vivo.mobilead.device.provider;

import sdk.log.LogPrinter;

public class Logger {
    private static volatile boolean enabled;   // gate: master log switch

    public static void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogPrinter.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogPrinter.error(tag, msg);
    }
}
