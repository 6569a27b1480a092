/*
 * Each getter calls StatsManager.getInstanceIfEnabled afresh on every call. Both a null manager
 * and a null value become an empty string, so callers never receive null and can test the result
 * with isEmpty alone.
 */
package com.vivo.mobilead.device.provider;

import android.content.Context;

/**
 * The phone's own id provider, read through {@link StatsManager}: the OAID is its global value, the VAID
 * its value for this app, the support state its extra value. Empty when the provider is not enabled.
 */
public class DeviceIdUtil {

    /**
     * Turns null into the empty string and passes every other value unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getOaid(Context context) {
        StatsManager manager = StatsManager.getInstanceIfEnabled(context);
        return manager == null ? "" : orEmpty(manager.loadGlobalValue());
    }

    public static String getVaid(Context context) {
        StatsManager manager = StatsManager.getInstanceIfEnabled(context);
        return manager == null ? "" : orEmpty(manager.loadNamedValue());
    }

    public static String getSupportState(Context context) {
        StatsManager manager = StatsManager.getInstanceIfEnabled(context);
        return manager == null ? "" : orEmpty(manager.loadExtraValue());
    }
}
