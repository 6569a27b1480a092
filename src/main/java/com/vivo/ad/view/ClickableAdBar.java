/*
 * Offers the two rounded-corner constructors of ClickableAdLayout unchanged, so it records touch
 * points and reports clicks exactly as that class does.
 */
package com.vivo.ad.view;

import android.content.Context;

/**
 * A clickable image bar of an ad: a {@link ClickableAdLayout}.
 */
public class ClickableAdBar extends ClickableAdLayout {

    public ClickableAdBar(Context context, int radius) {
        super(context, radius);
    }

    public ClickableAdBar(Context context, float[] radii) {
        super(context, radii);
    }
}
