/*
 * Reads the screen size in pixels from the current resources' display metrics and returns it as an
 * IntPair, width first and height second.
 */
package app.cache.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The device's screen. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The screen's width and height in pixels. */
    public static IntPair getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new IntPair(metrics.widthPixels, metrics.heightPixels);
    }
}
