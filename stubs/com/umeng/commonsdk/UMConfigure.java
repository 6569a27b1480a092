/*
 * Stand-in for the Umeng common SDK's UMConfigure, which registers the app with Umeng's servers and is not
 * part of this project: each call that the app makes is logged (tag "UMConfigure") and nothing is kept, so
 * there is no Umeng id (ZID) to answer.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {

    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i(TAG, "setProcessEvent " + enabled);
    }

    public static String getUmengZID(Context context) {
        Log.i(TAG, "getUmengZID");
        return "";
    }
}
