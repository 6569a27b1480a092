package com.vivo.ad.view;

import android.content.Context;

/**
 * A clickable touch area of an ad: a {@link CoordinateClickView}.
 */
public class TouchClickView extends CoordinateClickView {

    /**
     * Inherits CoordinateClickView unchanged, with only the context constructor.
     */
    public TouchClickView(Context context) {
        super(context);
    }
}
