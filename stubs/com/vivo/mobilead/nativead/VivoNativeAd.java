package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;

import java.util.Collections;

/**
 * Stand-in for the ad SDK's public self-rendered native ad (the ad network's SDK is not part of this project). A
 * load answers with one native ad whose material is the placeholder video ({@link NativeResponse}), or onNoAD.
 */
public class VivoNativeAd {

    private final Activity activity;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // Answers on the device with a fixed placeholder ad and no network request, whereas the
        // SDK fetches its ads from the ad network's servers.
        final VivoAdError error = activity == null ? new VivoAdError(40003, "no activity")
                : PlaceholderAdView.checkRequest(params.getPositionId());
        PlaceholderAdView.answer(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNoAD(new AdError(error.getCode(), error.getMsg(), "", ""));
                    return;
                }
                listener.onADLoaded(Collections.singletonList(new NativeResponse(listener)));
            }
        });
    }
}
