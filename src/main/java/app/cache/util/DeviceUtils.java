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
import android.view.View;

import java.math.BigDecimal;

public final class DeviceUtils {

    public static int getDefaultResourceId(Context context) {
        if (context != null) {
            int pkgResId = getResourceIdentifier(context, StringDecoder2.decodeString(new byte[]{}, 193), StringDecoder2.decodeString(new byte[]{}, 87));
            return pkgResId;
        }
        return 0;

    }

    public static int getResourceIdentifier(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        PackageManager pkgManager = context.getPackageManager();
        try {
            Resources resources = pkgManager.getResourcesForApplication(context.getPackageName());
            int resId = resources.getIdentifier(name, type, context.getPackageName());
            return resId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getMetaData(Context activity, String key) {
        String str = "";
        ApplicationInfo appInfo;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
            if (appInfo.metaData.get(key) != null) {
                str = str + appInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 119));
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
            if (mNetworkInfo.getTypeName().toLowerCase().equals(StringDecoder2.decodeString(new byte[]{}, 25))) {
                return StringDecoder.decodeString(new byte[]{}, 176);
            } else {
                String mNetworkTypeName = StringDecoder2.decodeString(new byte[]{}, 109);
                switch (mNetworkInfo.getSubtype()) {
                    case 0x0000000E:
                        return StringDecoder2.decodeString(new byte[]{}, 191);
                    case 0x0000000F:
                        return StringDecoder2.decodeString(new byte[]{}, 19);
                    case 0x0000000D:
                        return StringDecoder2.decodeString(new byte[]{}, 196);
                    case 0x00000007:
                        return StringDecoder2.decodeString(new byte[]{}, 90);
                    case 0x0000000C:
                        return StringDecoder2.decodeString(new byte[]{}, 119);
                    case 0x00000008:
                        return StringDecoder2.decodeString(new byte[]{}, 134);
                    case 0x00000003:
                        return StringDecoder2.decodeString(new byte[]{}, 52);
                    case 0x0000000A:
                        return StringDecoder2.decodeString(new byte[]{}, 63);
                    case 0x00000006:
                        return StringDecoder.decodeString(new byte[]{}, 127);
                    case 0x00000005:
                        return StringDecoder.decodeString(new byte[]{-83, -22}, 158);
                    case 0x00000009:
                        return StringDecoder.decodeString(new byte[]{}, 212);
                    case 0x00000004:
                    case 0x0000000B:
                    default:
                        return mNetworkTypeName;

                }
            }
        } else {
            return "";
        }
    }

    public static double divide2(double dividend, double divisor, int scale) {
        BigDecimal dividendDecimal = new BigDecimal(Double.toString(dividend));
        BigDecimal divisorDecimal = new BigDecimal(Double.toString(divisor));
        return dividendDecimal.divide(divisorDecimal, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    // Check if screen is large, which is the Android definition of xlarge OR large.
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
