/*
 * Returns the device id by asking CachedIdProvider.getCachedId with the given context and a null
 * second argument, and keeps no state itself.
 */
package com.vivo.ad.idcache;

import android.content.Context;

/**
 * The device id the ad requests carry: the cached id of {@link CachedIdProvider}, kept in the SDK's own
 * preferences.
 */
public class IdCache {

    public static String getDeviceId(Context context) {
        return CachedIdProvider.getCachedId(context, null);
    }
}
