/*
 * getGuid looks up the id under the ad style's number in a private SharedPreferences file, and
 * creates a random UUID only when none is stored. The method is synchronized so that two threads
 * cannot create different ids for the same style. With no context it returns an empty string and
 * stores nothing.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.manager.AppManager;

import java.util.UUID;

/**
 * A random id for each ad style, made once and kept on the device.
 */
public class GuidManager {

    private static final String PREFS_NAME = "vivo_mobilead_guid";
    private static final GuidManager INSTANCE = new GuidManager();

    public static GuidManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getGuid(int adStyle) {
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = String.valueOf(adStyle);
        String guid = prefs.getString(key, "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but later reads of the same preferences
            // already see the new id, which is returned at once.
            prefs.edit().putString(key, guid).apply();
        }
        return guid;
    }
}
