/*
 * Keeps a reference to its animation view for its whole life. The caching switch stays false until
 * setCacheText turns it on.
 */
package com.vivo.mobilead.lottie;

import com.vivo.ad.view.LottieView;

/**
 * The texts an ad animation shows in place of its own, for one animation view; with caching on, a text
 * once worked out is kept.
 */
public class TextDelegate {

    private final LottieView view;
    private boolean cacheText;

    public TextDelegate(LottieView view) {
        this.view = view;
    }

    public void setCacheText(boolean cacheText) {
        this.cacheText = cacheText;
    }
}
