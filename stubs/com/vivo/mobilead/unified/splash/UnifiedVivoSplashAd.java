package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;

/**
 * Stand-in for the ad SDK's public splash ad (the ad network's SDK is not part of this project). A load answers
 * with the placeholder ad as the splash view (onAdReady); once it is on screen the listener hears onAdShow, a tap
 * onAdClick, the close button onAdSkip, and {@link #SHOW_MILLIS} after the show onAdTimeOver.
 */
public class UnifiedVivoSplashAd {

    /** How long the splash shows before its time is over. */
    public static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ended;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        final VivoAdError error = activity == null ? new VivoAdError(40003, "no activity")
                : PlaceholderAdView.checkRequest(params.getPositionId());
        PlaceholderAdView.answer(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                listener.onAdReady(new PlaceholderAdView(activity, new PlaceholderAdView.Listener() {
                    @Override
                    public void onShow() {
                        listener.onAdShow();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                end(false);
                            }
                        }, SHOW_MILLIS);
                    }

                    @Override
                    public void onClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onClose() {
                        end(true);
                    }
                }));
            }
        });
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
