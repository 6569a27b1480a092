package com.vivo.advv.vaf.virtualview.Helper;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. Right-to-left layout: the engine's gravity bits (1 left, 2 right) swapped.
 */
public final class RtlHelper {

    private RtlHelper() {
    }

    public static int resolveRtlGravity(int gravity) {
        if ((gravity & 1) != 0) {
            return (gravity & ~1) | 2;
        }
        if ((gravity & 2) != 0) {
            return (gravity & ~2) | 1;
        }
        return gravity;
    }
}
