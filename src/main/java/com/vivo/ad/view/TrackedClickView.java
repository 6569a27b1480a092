/*
 * Inherits CoordinateClickView unchanged; both constructors pass through, the three-argument one
 * carrying attributes and a default style.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A clickable area of an ad whose clicks are tracked: a {@link CoordinateClickView}.
 */
public class TrackedClickView extends CoordinateClickView {

    public TrackedClickView(Context context) {
        super(context);
    }

    public TrackedClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
