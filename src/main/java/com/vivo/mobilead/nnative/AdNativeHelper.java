/*
 * The tally is process-wide and its update is synchronized, so concurrent calls each count once.
 */
package com.vivo.mobilead.nnative;

/**
 * Counts the native ads shown in this process.
 */
public class AdNativeHelper {

    private static int shown;

    public static synchronized void recordShown() {
        shown++;
    }
}
