/*
 * Thin wrapper over a private SharedPreferences file for string config values: single reads with a
 * default, and bulk writes.
 */
package com.vivo.unionsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The SDK's cache of remote config values. */
public class IdStore {

    private final SharedPreferences prefs;

    public IdStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_sdk_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * All entries go into one editor with one apply, so they are saved together; a null map throws
     * a NullPointerException at the loop.
     */
    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
