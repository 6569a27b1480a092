package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;

/**
 * Stand-in for the ad SDK's public native express ad (the ad network's SDK is not part of this project). A load
 * answers with an express view that holds the placeholder ad (onAdReady); once the app has it on screen the
 * listener hears onAdShow, a tap onAdClick and its close button onAdClose.
 */
public class UnifiedVivoNativeExpressAd {

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // The stub answers on the device with the placeholder view and sends no network request,
        // whereas the SDK fetches the express ad from the ad network's servers.
        final VivoAdError error = activity == null ? new VivoAdError(40003, "no activity")
                : PlaceholderAdView.checkRequest(params.getPositionId());
        PlaceholderAdView.answer(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                final VivoNativeExpressView expressView = new VivoNativeExpressView(activity, params, null);
                expressView.addView(new PlaceholderAdView(activity, new PlaceholderAdView.Listener() {
                    @Override
                    public void onShow() {
                        listener.onAdShow(expressView);
                    }

                    @Override
                    public void onClick() {
                        listener.onAdClick(expressView);
                    }

                    @Override
                    public void onClose() {
                        listener.onAdClose(expressView);
                    }
                }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdReady(expressView);
            }
        });
    }
}
