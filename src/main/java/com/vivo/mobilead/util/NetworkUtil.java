/*
 * getNetworkType maps the active network to one of the three codes, and both checks build on it:
 * isNetworkUnavailable is type 0, and isNetworkRestricted also asks the system whether data saver
 * restricts this app's background data. A null context, a missing service or any exception counts
 * as no network.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network as the ad SDK reports it: 0 none, 100 Wi-Fi, 1 any other connection.
 */
public class NetworkUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_WIFI = 100;

    public static int getNetworkType(Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that exists but is not connected, such as one still connecting, also
            // counts as none.
            if (info == null || !info.isConnected()) {
                return TYPE_NONE;
            }
            // Mobile, Ethernet and every other type that is not Wi-Fi become 1.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_OTHER;
        } catch (Exception e) {
            return TYPE_NONE;
        }
    }

    public static boolean isNetworkUnavailable(Context context) {
        return getNetworkType(context) == TYPE_NONE;
    }

    /** No network, or data saver keeps this app's background data off. */
    public static boolean isNetworkRestricted(Context context) {
        if (isNetworkUnavailable(context)) {
            return true;
        }
        // Reached only when getNetworkType found a connection, which means the context is not
        // null.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
