/*
 * toPx and dp2px both delegate to dpToPx. Results in pixels or dp are rounded to whole numbers,
 * while sp results stay unrounded floats.
 */
package ui.toast;

import android.content.Context;

/** Converts between dp, sp and pixels with the display metrics of a context. */
public final class DensityUtil2 {

    private DensityUtil2() {
    }

    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Pixels to sp. */
    public static float toSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Pixels to dp. */
    public static int convertWidth(Context context, int px) {
        // 301 pixels at density 3 is 100.33, giving 100 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
