package com.vivo.mobilead.unified.reward;

/**
 * Stand-in for the ad SDK's public reward video listener (the ad network's SDK is not part of this
 * project): hears the reward video being shown, clicked, earning its reward and closed.
 */
public interface UnifiedVivoRewardVideoAdListener {
    void onAdShow();

    void onAdClick();

    void onRewardVerify();

    void onAdClose();
}
