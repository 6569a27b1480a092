package com.vivo.mobilead.unified.splash;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the ad SDK's public splash ad listener (the ad network's SDK is not part of this project): hears
 * the splash view being ready, shown, clicked, failing, running out its time and skipped.
 */
public interface UnifiedVivoSplashAdListener {
    void onAdReady(View view);

    void onAdShow();

    void onAdFailed(VivoAdError error);

    void onAdClick();

    void onAdTimeOver();

    void onAdSkip();
}
