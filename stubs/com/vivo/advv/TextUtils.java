package com.vivo.advv;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. Text checks.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
