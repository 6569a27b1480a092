package com.vivo.advv.vaf.virtualview.util;

import android.util.Log;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. The engine's log.
 */
public final class VVLog {

    private VVLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
