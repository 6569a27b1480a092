/*
 * A ClickableAdView with only its context constructor; all behaviour is inherited.
 */
package com.vivo.ad.view;

import android.content.Context;

/**
 * A clickable panel of an ad: a {@link ClickableAdView}.
 */
public class ClickableAdPanel extends ClickableAdView {

    public ClickableAdPanel(Context context) {
        super(context);
    }
}
