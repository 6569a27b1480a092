/*
 * Adds nothing to ClickableAdView beyond a constructor that takes only a context.
 */
package com.vivo.mobilead.unified.interstitial.view;

import android.content.Context;

import com.vivo.ad.view.ClickableAdView;

/**
 * Base of the interstitial ad's views: a {@link ClickableAdView}.
 */
public class BaseInterstitialAdView extends ClickableAdView {

    public BaseInterstitialAdView(Context context) {
        super(context);
    }
}
