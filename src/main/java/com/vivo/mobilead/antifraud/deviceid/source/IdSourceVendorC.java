/*
 * Keeps nothing from its context and returns "" every time, so the timed read inherited from
 * DeviceIdSource also yields "".
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import android.content.Context;

/**
 * The device id source {@link DeviceIdFetcher} picks for one vendor. The vendor and the place it keeps
 * the id are hidden in the first commit, so this source has nothing to read and gives "".
 */
public final class IdSourceVendorC extends DeviceIdSource {

    public IdSourceVendorC(Context context) {
    }

    @Override
    public String getDeviceId() {
        return "";
    }
}
