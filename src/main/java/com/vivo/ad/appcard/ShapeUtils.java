/*
 * Builds rounded GradientDrawable backgrounds. Radii are converted from dp to pixels for the given
 * context, and colour texts are turned into ints through ColorUtil.
 */
package com.vivo.ad.appcard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtil2;

/**
 * The rounded backgrounds of the ad cards and buttons, from colour texts (a text that is no colour is
 * transparent) and corner radii in dp.
 */
public class ShapeUtils {

    public static GradientDrawable createRoundDrawable(Context context, float radiusDp, String color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is converted from dp for this context; 8 dp at density 2.0 becomes 16 px.
        drawable.setCornerRadius(DensityUtil2.dp2px(context, radiusDp));
        drawable.setColor(ColorUtil.parseColor(color));
        return drawable;
    }

    /** The same as {@link #createRoundDrawable}. */
    public static GradientDrawable getRoundedDrawable(Context context, float radiusDp, String color) {
        return createRoundDrawable(context, radiusDp, color);
    }

    /** The same as {@link #createRoundDrawable}: a card's background. */
    public static GradientDrawable createCardBackground(Context context, float radiusDp, String color) {
        return createRoundDrawable(context, radiusDp, color);
    }

    /** A left-to-right gradient from {@code startColor} to {@code endColor}. */
    public static GradientDrawable createGradientDrawable(Context context, float radiusDp, String startColor, String endColor) {
        // The constructor's colour array sets the gradient's two ends, from left to right; no
        // solid colour is set.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ColorUtil.parseColor(startColor), ColorUtil.parseColor(endColor)});
        drawable.setCornerRadius(DensityUtil2.dp2px(context, radiusDp));
        return drawable;
    }
}
