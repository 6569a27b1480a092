/*
 * Writes one failed request to private preferences; each save overwrites the body, address and
 * save time left by the previous one.
 */
package com.vivo.mobilead.antifraud.context.cache;

import android.content.Context;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

/**
 * Keeps the last id request that failed for good (its body and address) on the device.
 */
public class FailedRequestCache {

    private static final String PREFS_NAME = "vivo_antifraud_failed";
    private static final FailedRequestCache INSTANCE = new FailedRequestCache();

    public static FailedRequestCache getInstance() {
        return INSTANCE;
    }

    public void save(String body, String url) {
        Context context = AppContextHolder.context;
        // Without a context there is nowhere to write, so the request is dropped without notice.
        if (context == null) {
            return;
        }
        // apply() writes in the background, so the call returns before the data reaches disk.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("body", body)
                .putString("url", url)
                .putLong("time", System.currentTimeMillis())
                .apply();
    }
}
