/*
 * Caches one IdInfo for the process, built on the first call that has a context.
 */
package com.vivo.unionsdk.open;

import android.content.Context;

import com.device.info.DeviceInfoHelper;
import com.vivo.unionsdk.cache.ExtendedIdInfo;

/** The device's anonymous ids, read once the SDK is asked for them and kept. */
public final class MiitIds {

    private static IdInfo ids;

    private MiitIds() {
    }

    /** Reads the ids (the OAID the app keeps; no vendor or app id is available) and keeps them. */
    public static synchronized IdInfo getDeviceAvalidIds(Context context) {
        // Synchronized, so concurrent first calls build it once; with a null context nothing is
        // built and null is returned if no ids exist yet.
        if (ids == null && context != null) {
            ids = new ExtendedIdInfo(DeviceInfoHelper.getOaid(), "", "");
        }
        return ids;
    }
}
