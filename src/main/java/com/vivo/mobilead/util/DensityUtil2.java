/*
 * Every conversion reads the current display density or configuration from the given context on
 * each call, so results follow configuration changes; the context must not be null. dip2px and
 * dp2pxRound are the same rounding conversion as dp2px, and dip2pxCeil is the only one that rounds
 * up.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Converts between density-independent sizes and pixels; tells the screen orientation.
 */
public class DensityUtil2 {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10.3 dp at density 2.0 is 20.6, which gives 21.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** The same as {@link #dp2px}, which rounds. */
    public static int dp2pxRound(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, int px) {
        // The inverse also rounds, so a round trip can drift: 3 px at density 2.0 is 1.5 dp,
        // rounded to 2, which converts back to 4 px.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** 1 in portrait, 2 in landscape. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /** 1 on a small screen (narrower than 360 dp), else 0. */
    public static int getScreenSizeType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360 ? 1 : 0;
    }

    /** dp in pixels, rounded up. */
    public static int dip2pxCeil(Context context, float dp) {
        // Rounding up can give one pixel more than dp2px: 2.9 dp at density 1.5 is 4.35 px, which
        // dp2px rounds to 4 and this gives as 5.
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }
}
