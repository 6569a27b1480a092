package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the ad SDK's public reward video listener (the ad network's SDK is not part of this
 * project): hears the reward video being shown, clicked, earning its reward and closed, and (for the app's
 * load) being ready or failing.
 */
public interface UnifiedVivoRewardVideoAdListener {
    void onAdShow();

    void onAdClick();

    void onRewardVerify();

    void onAdClose();

    void onAdReady();

    void onAdFailed(VivoAdError error);
}
