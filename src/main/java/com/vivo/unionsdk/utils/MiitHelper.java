/*
 * Compares Build.MANUFACTURER, ignoring case, with the one maker named in isOutward; any other
 * maker counts as outward.
 */
package com.vivo.unionsdk.utils;

import android.os.Build;

/** Whether the SDK runs outward, that is on a device of another maker than the SDK's own. */
public final class MiitHelper {

    private MiitHelper() {
    }

    public static boolean isOutward() {
        return !"vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
