package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

/**
 * Stand-in for the ad SDK's public self-rendered native ad listener (the ad network's SDK is not part of this
 * project): hears the ads loaded or none, and each ad's show and clicks.
 */
public interface NativeAdListener {
    void onNoAD(AdError error);

    void onADLoaded(List<NativeResponse> responses);

    void onClick(NativeResponse response);

    void onAdShow(NativeResponse response);
}
