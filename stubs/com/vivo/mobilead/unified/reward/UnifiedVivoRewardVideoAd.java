package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * Stand-in for the ad SDK's public reward video ad (the ad network's SDK is not part of this project). A load
 * answers onAdReady; {@link #showAd} plays the placeholder ad full screen in a dialog (onAdShow and the video's
 * start). After {@link #VIDEO_MILLIS} the video ends and the reward is earned (onVideoCompletion, onRewardVerify);
 * the close button or back closes the ad (onAdClose), before the end without the reward. A tap is onAdClick.
 */
public class UnifiedVivoRewardVideoAd {

    /** How long the placeholder video plays. */
    public static final long VIDEO_MILLIS = 15000;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaListener mediaListener;
    private boolean ready;
    private Dialog dialog;

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
            listener.onRewardVerify();
        }
    };

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        // The stub answers on the device and sends no network request, whereas the SDK fetches the
        // reward video from the ad network's servers.
        final VivoAdError error = activity == null ? new VivoAdError(40003, "no activity")
                : PlaceholderAdView.checkRequest(params.getPositionId());
        PlaceholderAdView.answer(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd(Activity showActivity) {
        if (!ready) {
            listener.onAdFailed(new VivoAdError(40004, "not loaded"));
            return;
        }
        ready = false;
        dialog = UnifiedVivoInterstitialAd.showDialog(showActivity, new PlaceholderAdView.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow();
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
                handler.postDelayed(videoEnd, VIDEO_MILLIS);
            }

            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onClose() {
                handler.removeCallbacks(videoEnd);
                dialog = null;
                listener.onAdClose();
            }
        });
    }

    /** Whether the video shows now. */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacks(videoEnd);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
