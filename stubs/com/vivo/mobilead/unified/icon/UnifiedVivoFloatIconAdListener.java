package com.vivo.mobilead.unified.icon;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the ad SDK's public floating icon ad listener (the ad network's SDK is not part of this project):
 * hears the icon being ready, shown, clicked, closed and failing.
 */
public interface UnifiedVivoFloatIconAdListener {
    void onAdShow();

    void onAdReady();

    void onAdClose();

    void onAdFailed(VivoAdError error);

    void onAdClick();
}
