/*
 * Turns plugin load, client start and install outcomes into PayReporter events, each a fixed event
 * name followed by its values as strings.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.deviceinfo.PayReporter;

/** Reports how the SDK's client was loaded and how its plugin was installed, as SDK events. */
public final class StabilityReporter2 {

    private StabilityReporter2() {
    }

    /** How long the SDK's start took: in all, loading the client, and until the client had started. */
    public static class StabilityRecord {
        /**
         * Plain millisecond durations; nothing here checks that they add up to the total.
         */
        public long totalDurationMillis;
        public long loadDurationMillis;
        public long callbackDurationMillis;

        @Override
        public String toString() {
            // This string is the client_ready event's value, e.g. "total=120 load=80 callback=40".
            return "total=" + totalDurationMillis + " load=" + loadDurationMillis + " callback=" + callbackDurationMillis;
        }
    }

    /** A plugin client's load: 0 loaded, 2 failed; its name and kind. */
    public static void report(Context context, int result, String name, int type) {
        // Values go in the order result, name, type, with both ints as decimal strings.
        PayReporter.reportEvent(context, "plugin_load", String.valueOf(result), name, String.valueOf(type));
    }

    public static void reportClientReady(Context context, int status, StabilityRecord record) {
        // A null record is sent as the string "null", since String.valueOf is used.
        PayReporter.reportEvent(context, "client_ready", String.valueOf(status), String.valueOf(record));
    }

    public static void reportInstallStart(Context context, String version) {
        // Carries only the version; reportInstallResult ends with the same version string.
        PayReporter.reportEvent(context, "plugin_install_start", version);
    }

    public static void reportInstallResult(Context context, int result, int code, String version) {
        // The result and code go as decimal strings ahead of the version.
        PayReporter.reportEvent(context, "plugin_install_result", String.valueOf(result), String.valueOf(code), version);
    }
}
