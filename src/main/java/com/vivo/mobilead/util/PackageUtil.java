/*
 * Leaves the check entirely to AdJumpUtil.isInstalled with the same context and package name,
 * adding no checks of its own.
 */
package com.vivo.mobilead.util;

import android.content.Context;

/**
 * Whether an app is on the device.
 */
public class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        return AdJumpUtil.isInstalled(context, packageName);
    }
}
