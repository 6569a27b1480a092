package com.vivo.ad.view;

import android.content.Context;

/**
 * A clickable area of an ad that reports the touch position: a {@link CoordinateClickView}.
 */
public class PositionClickView extends CoordinateClickView {

    /**
     * Inherits CoordinateClickView unchanged and exposes only the context constructor.
     */
    public PositionClickView(Context context) {
        super(context);
    }
}
