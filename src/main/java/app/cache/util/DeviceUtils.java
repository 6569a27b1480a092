/*
 * Static helpers over the Android platform and decimal arithmetic: resource ids looked up through
 * the app's own package resources, manifest meta-data values, a label for the active network, a
 * rounded division, immersive full-screen flags and the screen size class. The methods are
 * independent and share no state. The resource, meta-data and network lookups return 0 or an empty
 * string on a null Context instead of throwing.
 */
package app.cache.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import java.math.BigDecimal;

public final class DeviceUtils {

    /**
     * Delegates to getResourceIdentifier with a name and type produced by StringDecoder2 from
     * fixed arguments, so it shares that method's 0 fallback.
     */
    public static int getDefaultResourceId(Context context) {
        if (context != null) {
            return getResourceIdentifier(context, StringDecoder2.decodeString(new byte[]{}, 193), StringDecoder2.decodeString(new byte[]{}, 87));
        }
        return 0;

    }

    /**
     * Resolves the name against the app's own package resources fetched through PackageManager;
     * Resources.getIdentifier also returns 0 when no such resource exists, so 0 means not found on
     * every path.
     */
    public static int getResourceIdentifier(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        PackageManager pkgManager = context.getPackageManager();
        try {
            Resources resources = pkgManager.getResourcesForApplication(context.getPackageName());
            return resources.getIdentifier(name, type, context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The value is appended to an empty string, so non-string entries come back as text, e.g. an
     * integer entry 42 yields "42". A missing key, an absent meta-data bundle or any other
     * exception leaves the result empty.
     */
    public static String getMetaData(Context activity, String key) {
        String value = "";
        ApplicationInfo appInfo;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.get(key) != null) {
                value = value + appInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 119));
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A missing active network, or one neither connected nor connecting, yields an empty
        // string.
        if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
            // The lowercased type name picks the first label; any other network falls through to a
            // label chosen by its mobile subtype code.
            if (mNetworkInfo.getTypeName().toLowerCase().equals(StringDecoder2.decodeString(new byte[]{}, 25))) {
                return StringDecoder.decodeString(new byte[]{}, 176);
            } else {
                // Fallback label returned for CDMA, iDEN and every subtype not listed below.
                String mNetworkTypeName = StringDecoder2.decodeString(new byte[]{}, 109);
                switch (mNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return StringDecoder2.decodeString(new byte[]{}, 191);
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return StringDecoder2.decodeString(new byte[]{}, 19);
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return StringDecoder2.decodeString(new byte[]{}, 196);
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return StringDecoder2.decodeString(new byte[]{}, 90);
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return StringDecoder2.decodeString(new byte[]{}, 119);
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return StringDecoder2.decodeString(new byte[]{}, 134);
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return StringDecoder2.decodeString(new byte[]{}, 52);
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return StringDecoder2.decodeString(new byte[]{}, 63);
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return StringDecoder.decodeString(new byte[]{}, 127);
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return StringDecoder.decodeString(new byte[]{-83, -22}, 158);
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return StringDecoder.decodeString(new byte[]{}, 212);
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    default:
                        return mNetworkTypeName;

                }
            }
        } else {
            return "";
        }
    }

    /**
     * Going through Double.toString keeps the short decimal form, so 0.1 stays 0.1 rather than its
     * binary expansion. The quotient is rounded HALF_UP to scale digits: divide2(10, 3, 2) gives
     * 3.33 and divide2(2, 3, 2) gives 0.67. A zero divisor throws ArithmeticException.
     */
    public static double divide2(double dividend, double divisor, int scale) {
        BigDecimal dividendDecimal = new BigDecimal(Double.toString(dividend));
        BigDecimal divisorDecimal = new BigDecimal(Double.toString(divisor));
        return dividendDecimal.divide(divisorDecimal, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static void hideSystemUi(Activity activity) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 (KitKat), so older devices are
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Sticky immersive mode lets the bars reappear on an edge swipe and hide again on their
        // own.
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Set on the decor view, so the whole window is affected; activity must be non-null and
        // attached to a window.
        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    // Check if screen is large, which is the Android definition of xlarge OR large.
    public static boolean isLargeScreen(Context context) {
        // The size constants ascend (SMALL 1, NORMAL 2, LARGE 3, XLARGE 4), so one comparison
        // after masking admits both large sizes.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
