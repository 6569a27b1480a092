/*
 * Decides per call whether to reuse the stored ID or issue a new one, by comparing the stored ID's
 * age in seconds against the expiry and refresh intervals kept by IdStore. Past expiry, or with no
 * ID stored, RemoteIdFetcher issues and saves a new ID and reports it to a content provider in the
 * background. Between the refresh and expiry thresholds the stored ID is kept and only a timestamp
 * is saved. Below the refresh threshold the ID is returned unchanged.
 */
package com.vivo.ad.idcache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CachedIdProvider {
    /**
     * Static synchronized, so concurrent callers run this decision one at a time.
     */
    public static synchronized String getCachedId(Context context, SharedPreferences prefs) {
        IdStore store = IdStore.create(context, prefs);
        long nowMs = System.currentTimeMillis();
        String storedId = store.getStoredId();
        long lastUpdatedMs = store.getLastUpdated();

        // The abs keeps the age positive if the clock has moved backwards. Dividing by 1000 gives
        // whole seconds, the unit the intervals are compared in; 10,000,000 ms gives 10,000 s.
        long ageSec = Math.abs(nowMs - lastUpdatedMs) / 1000L;

        // With the defaults, an age above 28800 s, or a null or empty ID, takes this branch and
        // returns a fresh ID at once, before the background provider call has run.
        if (TextUtils.isEmpty(storedId) || ageSec > store.getExpiryInterval()) {
            String newId = RemoteIdFetcher.fetchAsync(context, store, nowMs);
            if (AdLog.enabled) {
                String logMsg = StringDecoder.decode(new byte[]{}, 38) + newId
                        + StringDecoder2.decode(new byte[]{}, 164) + lastUpdatedMs
                        + StringDecoder2.decode(new byte[]{}, 7) + store.getExpiryInterval();
                AdLog.info(StringDecoder.decode(new byte[]{}, 170), logMsg);
            }
            return newId;
        }

        // With the defaults, an age of 20000 s is not above 28800 but is above 14400, so it lands
        // here.
        if (ageSec > store.getRefreshInterval()) {
            store.saveTimestamp(nowMs);
            if (AdLog.enabled) {
                String logMsg = StringDecoder.decode(new byte[]{}, 40) + storedId
                        + StringDecoder.decode(new byte[]{}, 230) + lastUpdatedMs
                        + StringDecoder.decode(new byte[]{}, 230) + store.getRefreshInterval();
                AdLog.info(StringDecoder2.decode(new byte[]{}, 42), logMsg);
            }
            return storedId;
        }

        if (AdLog.enabled) {
            String reuseLog = StringDecoder.decode(new byte[]{}, 177) + storedId
                    + StringDecoder.decode(new byte[]{}, 233) + lastUpdatedMs
                    + StringDecoder.decode(new byte[]{}, 180) + store.getRefreshInterval();
            AdLog.info(StringDecoder.decode(new byte[]{}, 235), reuseLog);
        }
        // Only the log differs from the previous branch; no preference is written.
        return storedId;
    }
}
