/*
 * Loads and saves the server id in private preferences under one fixed key; both calls need the
 * shared context and do nothing useful without it.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

/**
 * Keeps the id the anti-fraud server gave on the device.
 */
public class ServerIdStore {

    private static final String PREFS_NAME = "vivo_antifraud_id";
    private static final String KEY_ID = "server_id";
    private static final ServerIdStore INSTANCE = new ServerIdStore();

    public static ServerIdStore getInstance() {
        return INSTANCE;
    }

    public String load() {
        Context context = AppContextHolder.context;
        // Gives "" both when there is no context and when no id was saved, so callers cannot tell
        // these cases apart.
        return context == null ? "" : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }

    public void save(String id) {
        Context context = AppContextHolder.context;
        if (context != null) {
            // apply() writes in the background; a save made without a context is lost.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ID, id).apply();
        }
    }
}
