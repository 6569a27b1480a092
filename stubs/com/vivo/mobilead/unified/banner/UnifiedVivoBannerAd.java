package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;

/**
 * Stand-in for the ad SDK's public banner ad (the ad network's SDK is not part of this project). A load answers
 * with the placeholder ad as the banner view (onAdReady); the app puts it on screen (onAdShow), a tap is onAdClick
 * and its close button onAdClose. {@link #destroy} takes the view away.
 */
public class UnifiedVivoBannerAd {

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private PlaceholderAdView bannerView;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // The stub answers on the device with the placeholder banner and sends no network request,
        // whereas the SDK fetches the banner from the ad network's servers.
        final VivoAdError error = activity == null ? new VivoAdError(40003, "no activity")
                : PlaceholderAdView.checkRequest(params.getPositionId());
        PlaceholderAdView.answer(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                bannerView = new PlaceholderAdView(activity, new PlaceholderAdView.Listener() {
                    @Override
                    public void onShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onClose() {
                        listener.onAdClose();
                    }
                });
                listener.onAdReady(bannerView);
            }
        });
    }

    public void destroy() {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
