/*
 * Shares one SharedPreferences instance across the process, opened on first request with
 * double-checked locking.
 */
package com.vivo.ad.idcache;

import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SharedPrefsHolder {
    /**
     * volatile, so the unlocked fast-path read sees a fully published instance.
     */
    private static volatile SharedPreferences prefs;

    @NonNull
    public static SharedPreferences getPrefs(Context context) {
        if (prefs != null) {
            return prefs;
        }
        synchronized (SharedPrefsHolder.class) {
            // Rechecked under the lock because another thread may have filled the field between
            // the first check and taking the lock.
            if (prefs != null) {
                return prefs;
            }
            // Mode 0 is Context.MODE_PRIVATE. Only the first caller's context is used, and later
            // contexts are ignored.
            prefs = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 57), 0);
        }
        return prefs;
    }
}
