/*
 * Decides whether a request may go out by checking for a shared context and a connected active
 * network, answering false on any failure.
 */
package com.vivo.mobilead.antifraud.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

/**
 * Whether an id request can go out: the app's context is known and the device is online.
 */
public class EnvironmentChecker {

    public static boolean isReady() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network gives null, which counts as offline, and so does a network that is
            // not connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            // Any failure in the lookup counts as not ready.
            return false;
        }
    }
}
