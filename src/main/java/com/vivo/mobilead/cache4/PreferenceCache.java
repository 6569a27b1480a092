/*
 * Keeps one private SharedPreferences file behind a lazily created singleton, with string reads
 * and synchronous string writes. Every method first checks that the file was opened, because the
 * constructor leaves it null when no app context exists yet.
 */
package com.vivo.mobilead.cache4;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AppManager;

public class PreferenceCache {

    private SharedPreferences prefs;
    private static volatile PreferenceCache instance;

    private PreferenceCache() {
        // Without a context the field stays null for the singleton's whole lifetime. Writes then
        // do nothing and reads return an empty string.
        if (null != AppManager.getInstance().getContext()) {
            prefs = AppManager.getInstance().getContext()
                    .getSharedPreferences(
                            StringDecoder2.decodeString(new byte[]{}, 11),
                            Context.MODE_PRIVATE
                    );
        }
    }

    public static PreferenceCache getInstance() {
        if (instance == null) {
            synchronized (PreferenceCache.class) {
                // Rechecked under the lock so that two threads that both passed the first check
                // build only one instance.
                if (instance == null) {
                    instance = new PreferenceCache();
                }
            }
        }
        return instance;
    }

    public void putString3(String key, String value) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, "");
    }

    public void clearRetryFlag() {
        if (prefs == null) {
            return;
        }
        if (!TextUtils.isEmpty(prefs.getString(StringDecoder.decodeString(new byte[]{}, 65), ""))) {
            prefs.edit().putString(StringDecoder.decodeString(new byte[]{}, 17), "").commit();
        }
    }

}
