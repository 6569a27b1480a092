package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Keeps each account's web login cookies in the SDK's preferences (Base64-encoded) and which account logged
 * in last.
 */
public final class CookieEncryptUtil {

    private CookieEncryptUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("union_sdk_cookies", Context.MODE_PRIVATE);
    }

    public static boolean encrypt(Context context, String account, String cookies) {
        String encoded = Base64.encodeToString(cookies.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return prefs(context).edit().putString("cookie_" + account, encoded).commit();
    }

    public static String decrypt(Context context, String account) {
        String encoded = prefs(context).getString("cookie_" + account, "");
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static void updateLastAccount(Context context, String account) {
        prefs(context).edit().putString("last_account", account).apply();
    }

    public static String getLastAccount(Context context) {
        return prefs(context).getString("last_account", "");
    }
}
