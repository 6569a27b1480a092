/*
 * Adds nothing to InterstitialClickView beyond a constructor that takes only a context.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;

/**
 * A clickable area of an ad dialog: an {@link InterstitialClickView}.
 */
public class BaseAdView extends InterstitialClickView {

    public BaseAdView(Context context) {
        super(context);
    }
}
