package com.vivo.advv;

import android.content.res.Resources;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. Attribute value helpers: an expression value is written ${...}; dp are converted with the
 * system density.
 */
public final class Utils {

    private Utils() {
    }

    /** Whether {@code value} is an expression to be bound later, ${...}. */
    public static boolean isEL(String value) {
        return value != null && value.startsWith("${") && value.endsWith("}");
    }

    public static int dp2px(double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
