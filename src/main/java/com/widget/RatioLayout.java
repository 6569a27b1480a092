/*
 * onMeasure swaps one measure spec for an EXACTLY spec computed from the other side, before
 * FrameLayout measures itself and its children, so the parent's limit on that side is ignored.
 * Each setter calls requestLayout so that a change is measured again.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that keeps a width-to-height ratio: in mode 0 its height follows its width (width / ratio), in mode 1
 * its width follows its height (height * ratio); the offset (pixels) is added to the side that follows. A ratio of
 * 0 keeps the frame's own size.
 */
public class RatioLayout extends FrameLayout {

    private float ratio;
    private int mode;
    private int ratioOffset;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setRatioOffset(int ratioOffset) {
        this.ratioOffset = ratioOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any mode but 1 acts as mode 0, and a ratio of 0 or below leaves both specs as the parent
        // gave them.
        if (ratio > 0) {
            if (mode == 1) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // A ratio of 1.5, a height of 200 and an offset of 10 give a width of 310; the
                // product is truncated, not rounded.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio) + ratioOffset, MeasureSpec.EXACTLY);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // A ratio of 1.5 and a width of 300 give a height of 200 plus the offset.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio) + ratioOffset, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
