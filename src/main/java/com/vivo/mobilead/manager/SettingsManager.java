/*
 * Reads typed settings from the preferences file that AdManager2 fills. Every getter fetches the
 * preferences through AppManager on each call and returns its default while there is no context
 * yet.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK settings the ad server hands out, as stored on the device; a setting that was never stored
 * reads as its default.
 */
public class SettingsManager {

    /**
     * Package-private so that AdManager2.store writes to this same file.
     */
    static final String PREFS_NAME = "vivo_mobilead_settings";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_HTTP_DNS_SWITCH = "http_dns_switch";
    private static final String KEY_HTTP_DNS_MODE = "http_dns_mode";

    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        // Returns the default both before AppManager.init and when the key was never stored.
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public String getImei() {
        SharedPreferences prefs = prefs();
        // Returns an empty string, not null, when nothing is stored.
        return prefs == null ? "" : prefs.getString(KEY_IMEI, "");
    }

    public int getHttpDnsSwitch() {
        // With the default of 0, HTTPDNS stays off in AppManager.init; only a stored 1, together
        // with the phone check there, turns it on.
        return getInt(KEY_HTTP_DNS_SWITCH, 0);
    }

    public int getHttpDnsMode() {
        return getInt(KEY_HTTP_DNS_MODE, 0);
    }
}
