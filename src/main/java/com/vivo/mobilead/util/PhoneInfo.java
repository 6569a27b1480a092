/*
 * A lazily created singleton holds the application context and reads every value fresh from
 * DisplayMetrics, Build, Locale or TelephonyManager on each call. Telephony reads are wrapped so
 * that a missing permission or any other exception gives an empty string, 0 or SIM_STATE_UNKNOWN
 * instead of throwing. getDeviceIdType, and ConfigStore's device id and IMEI, all depend on
 * getDeviceId.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The phone's screen, model and telephony facts; a value the app may not read is empty.
 */
public class PhoneInfo {

    private static volatile PhoneInfo instance;

    private final Context context;

    private PhoneInfo(Context context) {
        // The application context is kept when there is one, so the singleton does not keep an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PhoneInfo getInstance(Context context) {
        // Double-checked locking on a volatile field: only the first caller's context is used, and
        // later arguments are ignored once the instance exists.
        if (instance == null) {
            synchronized (PhoneInfo.class) {
                if (instance == null) {
                    instance = new PhoneInfo(context);
                }
            }
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public int getScreenWidth() {
        // These are the current display metrics, so width and height follow the screen
        // orientation.
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public float getDensity() {
        return metrics().density;
    }

    public int getDpi() {
        return metrics().densityDpi;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getImsi() {
        try {
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceId() {
        try {
            String id = telephony().getImei();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** 1 when the device id is an IMEI, 0 when there is none. */
    public int getDeviceIdType() {
        // Reads the device id again, so without permission to read it the type is 0.
        return TextUtils.isEmpty(getDeviceId()) ? 0 : 1;
    }

    /** The SIM operator's MCC and MNC as a number, 0 when unknown. */
    public int getOperatorType() {
        try {
            String operator = telephony().getSimOperator();
            // Integer.parseInt drops leading zeros, so "00101" gives 101; text that is not a
            // number throws, and the catch returns 0.
            return TextUtils.isEmpty(operator) ? 0 : Integer.parseInt(operator);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getSimState() {
        try {
            return telephony().getSimState();
        } catch (Exception e) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }
}
