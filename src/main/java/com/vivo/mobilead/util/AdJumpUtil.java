package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Where an ad click leads, and whether the app it offers is there.
 */
public class AdJumpUtil {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
