/*
 * Stand-in for the Reyun tracking SDK's Tracking, which reports installs, registrations, payments and events
 * to Reyun's servers and is not part of this project: each call that the app makes is logged (tag
 * "Tracking") and nothing is kept, so there is no device id and no attribution answer.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.reyun.tracking.utils.IAttributionQueryListener;

import java.util.Map;

public final class Tracking {

    private static final String TAG = "Tracking";

    private Tracking() {
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void setAttributionQueryListener(IAttributionQueryListener listener) {
        Log.i(TAG, "setAttributionQueryListener");
    }

    public static void preInit(Context context, String appKey) {
        Log.i(TAG, "preInit " + appKey);
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static String getDeviceId() {
        Log.i(TAG, "getDeviceId");
        return "";
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, "setEvent " + eventName + " " + params);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
