/*
 * Process-wide singleton over a private SharedPreferences file holding the last uid, the order
 * number, the assistant's x/y position and a pay-failure time. It keeps the application context
 * rather than the context passed in, so an Activity is not held. All writes use apply, which saves
 * asynchronously in the background.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.unionsdk.utils.Device;

/** The player's account as the SDK keeps it: last uid and order number, login params, the assistant's place. */
public final class AccountStore {

    private static AccountStore instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("union_sdk_account", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy creation; only the first call's context is used, and later contexts are
     * ignored.
     */
    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    /**
     * Not stored here; the value comes from the Device helper on each call.
     */
    public String getImei() {
        return Device.getImei(context);
    }

    public void setLastUid(String uid) {
        prefs.edit().putString("last_uid", uid).apply();
    }

    public void setOrderNo(String orderNo) {
        prefs.edit().putString("order_no", orderNo).apply();
    }

    /** The last login's parameters: its uid and order number. */
    public String getLoginParams() {
        // Values are put in exactly as stored: with uid u1 and order N7 the result is
        // "uid=u1&orderNo=N7", and with nothing saved it is "uid=&orderNo=".
        return "uid=" + prefs.getString("last_uid", "") + "&orderNo=" + prefs.getString("order_no", "");
    }

    public void setAssistPosition(int x, int y) {
        prefs.edit().putInt("assist_x", x).putInt("assist_y", y).apply();
    }

    /**
     * Gives {0, 0} until a position has been saved.
     */
    public int[] getAssistPosition() {
        return new int[] {prefs.getInt("assist_x", 0), prefs.getInt("assist_y", 0)};
    }

    /** When a pay last failed to reach the pay service. */
    public void saveTimestamp(long time) {
        prefs.edit().putLong("pay_failed_time", time).apply();
    }
}
