package com.vivo.mobilead.util;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels.
 */
public class DensityUtil2 {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
