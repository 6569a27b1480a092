/*
 * load() schedules one task on TaskExecutor that fetches a JSON object over HTTP from
 * ServerUrls.CONFIG_URL. The task copies the object's top-level keys into the shared preferences
 * that SettingsManager reads. The volatile loaded flag turns later load() calls into no-ops once a
 * load has succeeded, and release() clears the flag so the next load() fetches again. applyParam
 * and reportException are standalone helpers that share no state with loading.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.model.ServerUrls;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.threads.SafeRunnable;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * The SDK's runtime: loads the settings the server hands out into the store {@link SettingsManager} reads,
 * again after the network comes back, and logs the SDK's own failures. The settings server is not part
 * of this project: its address is empty and a load finds no server.
 */
public class AdManager2 {

    private static final String TAG = "AdManager2";
    private static final AdManager2 INSTANCE = new AdManager2();

    /**
     * Written by the worker thread and read by callers of load(), which is why it is volatile. It
     * is set only after the settings have been stored.
     */
    private volatile boolean loaded;

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    /** Puts {@code value} in place of each {@code key} in {@code path}. */
    public static String applyParam(String path, String key, String value) {
        // A null path comes back as null, and an empty key or a null value leaves the path
        // unchanged.
        if (path == null || TextUtils.isEmpty(key) || value == null) {
            return path;
        }
        // Replaces every occurrence literally, with no regex: applyParam("/a?id=__ID__&b=__ID__",
        // "__ID__", "7") gives "/a?id=7&b=7".
        return path.replace(key, value);
    }

    public void reportException(Throwable throwable, boolean isRequest, String source, String positionId, String appId) {
        // Only writes an error log line carrying all five values; nothing else is done with the
        // exception.
        LogUtil.e(TAG, "sdk exception, request " + isRequest + ", source " + source + ", position " + positionId
                + ", app " + appId, throwable);
    }

    /** Forgets the loaded settings, so that the next {@link #load()} asks the server again. */
    public void release() {
        // The stored preferences stay in place, so the old settings remain readable until a new
        // load overwrites them.
        loaded = false;
    }

    /** Asks the settings server once for the SDK settings and stores what it answers. */
    public void load() {
        // Checked before the task is scheduled. After a failed load the flag is still false, so
        // the next call tries again.
        if (loaded) {
            return;
        }
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                Context context = AppManager.getInstance().getContext();
                if (context == null) {
                    // Without a context there is nowhere to store the settings, so the task ends
                    // and loaded stays false.
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(ServerUrls.CONFIG_URL).openConnection();
                    // Ten seconds each for connecting and for waiting on a read, so a silent
                    // server fails the task in bounded time.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads to the end of the stream in 4096-byte chunks, and writes only the n
                    // bytes that each read returned.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    // A body that is not a JSON object throws here and is caught below. That
                    // leaves loaded false and the preferences untouched.
                    store(context, new JSONObject(out.toString("UTF-8")));
                    // Set only after store has queued its writes, so any failure before this point
                    // gets retried on the next load().
                    loaded = true;
                } catch (Exception e) {
                    LogUtil.w(TAG, "settings not loaded", e);
                } finally {
                    if (connection != null) {
                        // Disconnects on both success and failure.
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void store(Context context, JSONObject settings) {
        // Must be SettingsManager.PREFS_NAME, or SettingsManager would never see these values.
        SharedPreferences.Editor editor = context.getSharedPreferences(SettingsManager.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // JSON integers are stored as ints, which SettingsManager.getInt reads; e.g.
            // {"http_dns_switch":1} stores int 1. Any other value, such as 1.5, true or a nested
            // object, is stored as its string form. A JSON null arrives as JSONObject.NULL, which
            // is not Java null, and is stored as the string "null".
            Object value = settings.opt(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value != null) {
                editor.putString(key, String.valueOf(value));
            }
        }
        // apply writes asynchronously. Nothing is removed, so keys missing from this answer keep
        // their earlier values.
        editor.apply();
    }
}
