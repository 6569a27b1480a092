/*
 * Holds a SharedPreferences instance and reads or writes the cached ID, its timestamps and the
 * server-supplied intervals. Each reader supplies a default when its key is absent. Each writer
 * bundles its changes into one editor and applies them asynchronously.
 */
package com.vivo.ad.idcache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IdStore {
    /**
     * Never null after construction: create swaps a null argument for the shared instance.
     */
    @NonNull
    private SharedPreferences prefs;

    private IdStore(@NonNull SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Callers may pass their own preferences, for example in tests; passing null uses
     * SharedPrefsHolder's process-wide file.
     */
    public static IdStore create(Context context, @Nullable SharedPreferences prefs) {
        if (prefs == null) {
            prefs = SharedPrefsHolder.getPrefs(context);
        }
        return new IdStore(prefs);
    }

    private SharedPreferences getPrefs() {
        return this.prefs;
    }

    public long getRefreshInterval() {
        // Defaults to 14400 seconds when no value has been stored.
        return getPrefs().getLong(StringDecoder2.decode(new byte[]{}, 66), 14400L);
    }

    @Nullable
    public String getStoredId() {
        // Returns null when nothing is stored, which CachedIdProvider treats as needing a new ID.
        return getPrefs().getString(StringDecoder2.decode(new byte[]{}, 244), null);
    }

    public long getLastUpdated() {
        // The 0 default makes the age equal the whole current epoch time in seconds, which is well
        // past any expiry interval.
        return getPrefs().getLong(StringDecoder.decode(new byte[]{}, 172), 0L);
    }

    /**
     * The fetcher passes -1 for fields missing from the response, so only positive values are
     * written. For example, (0, 3600) stores only the second value, and (-1, -1) leaves the editor
     * unopened.
     */
    public void saveServerTimes(long newServerMs, long newExpireSec) {
        if (newServerMs <= 0 && newExpireSec <= 0) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        if (newServerMs > 0) {
            editor.putLong(StringDecoder2.decode(new byte[]{}, 141), newServerMs);
        }
        if (newExpireSec > 0) {
            editor.putLong(StringDecoder2.decode(new byte[]{}, 24), newExpireSec);
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public void saveTimestamp(long nowMs) {
        getPrefs().edit().putLong(StringDecoder2.decode(new byte[]{}, 150), nowMs).apply();
    }

    public long getExpiryInterval() {
        return getPrefs().getLong(StringDecoder.decode(new byte[]{}, 129), 28800L);
    }

    /**
     * The ID and its timestamp share one editor, so readers never see one without the other.
     */
    public void saveId(String id, long nowMs) {
        getPrefs().edit().putString(StringDecoder2.decode(new byte[]{}, 192), id)
                .putLong(StringDecoder2.decode(new byte[]{}, 236), nowMs).apply();
    }
}
