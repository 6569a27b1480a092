/*
 * Stand-in for the Umeng common SDK's DeviceConfig (the device ids Umeng registers a test device with), which
 * is not part of this project: each call is logged (tag "DeviceConfig") and answers no id.
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.util.Log;

public final class DeviceConfig {

    private static final String TAG = "DeviceConfig";

    private DeviceConfig() {
    }

    public static String getDeviceIdForGeneral(Context context) {
        Log.i(TAG, "getDeviceIdForGeneral");
        return "";
    }

    public static String getMac(Context context) {
        Log.i(TAG, "getMac");
        return "";
    }
}
