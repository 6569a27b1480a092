/*
 * Static constants and helpers for URL-encoding values and looking up the app's string resources
 * by name. The app context is taken from SdkClientManager on each lookup, so texts fall back to
 * their own names until a context is available.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.net.Uri;

import com.vivo.unionsdk.client2.SdkClientManager;

/**
 * The SDK's server addresses and texts. The account, pay and order servers are not part of this build:
 * their addresses are empty, so each request to them fails.
 */
public final class Constants2 {

    public static final String PAY_URL = "";
    public static final String UPLOAD_ORDER_URL = "";
    public static final String QUERY_MISS_ORDER_URL = "";
    /** The account page whose cookies hold the logged-in player. */
    public static final String downloadInfo = "";
    /** The page whose cookies hold the player's pay parameters. */
    public static final String PARAMS_KEY = "";

    private Constants2() {
    }

    /** A value made safe for a cookie or a query (URL-encoded; null gives ""). */
    public static String encodeValue(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    /** The SDK text of a name: the app's string resource of that name, or the name. */
    public static String getString(String name) {
        // Before a context is available, the name itself is returned.
        Context context = SdkClientManager.getAppContext(SdkClientManager.getInstance());
        if (context == null) {
            return name;
        }
        // getIdentifier returns 0 when no string resource has this name; for example, "pay_title"
        // gives its resource text if defined, else "pay_title".
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /**
     * Returns the plain String from getString, so no styled text is kept.
     */
    public static CharSequence getText(String name) {
        return getString(name);
    }
}
