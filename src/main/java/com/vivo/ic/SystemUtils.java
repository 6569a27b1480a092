/*
 * Static helpers over android.os.Build: a case-insensitive match of the device maker against the
 * second part of this class's package name, and the build's product name.
 */
package com.vivo.ic;

import android.os.Build;

/**
 * Facts about the phone the SDK runs on.
 */
public class SystemUtils {

    /** Whether the phone's maker is the one whose name this SDK's packages carry (their second part). */
    public static boolean isVivoPhone() {
        String maker = SystemUtils.class.getPackage().getName().split("\\.")[1];
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }
}
