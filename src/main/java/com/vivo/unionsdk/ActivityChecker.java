/*
 * Static name checks that sort an activity class name by its package prefix; null or empty names
 * fail both checks.
 */
package com.vivo.unionsdk;

import android.text.TextUtils;

/** Tells the SDK's own activities from the game's. */
public final class ActivityChecker {

    private ActivityChecker() {
    }

    /** Whether an activity is one of the game's (not one of the SDK's pages). */
    public static boolean isTargetActivity(String className) {
        // True for any non-empty name outside the prefix checked here.
        return !TextUtils.isEmpty(className) && !className.startsWith("com.vivo.");
    }

    /** Whether an activity shows the SDK's login page. */
    public static boolean isLoginActivity(String className) {
        // True for every class under this package prefix, not only a login screen.
        return !TextUtils.isEmpty(className) && className.startsWith("com.vivo.unionsdk.");
    }
}
