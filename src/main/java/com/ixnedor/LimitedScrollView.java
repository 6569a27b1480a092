/*
 * A ScrollView whose height is capped at half the display height. Each measure pass replaces the
 * parent's height spec with an AT_MOST limit. If the context is not an Activity, the cast throws,
 * the exception is swallowed and the parent's spec is used unchanged.
 */
package com.ixnedor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class LimitedScrollView extends ScrollView {
    private Context context;
    public LimitedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public LimitedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context=context;
    }

    public LimitedScrollView(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        try {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int heightPixels = outMetrics.heightPixels;

            // For example, a display 1920 pixels tall gives AT_MOST 960. Shorter content keeps its
            // own height, and taller content scrolls inside 960 pixels, whatever the parent
            // offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels / 2, MeasureSpec.AT_MOST);
        }
        catch (Exception e) {}
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
