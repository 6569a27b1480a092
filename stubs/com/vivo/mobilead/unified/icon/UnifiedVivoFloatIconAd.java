package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;

/**
 * Stand-in for the ad SDK's public floating icon ad (the ad network's SDK is not part of this project). A load
 * answers onAdReady; {@link #showAd} floats a small placeholder ad over the activity at the given position (the
 * listener hears onAdShow, a tap onAdClick, its close button onAdClose); {@link #destroy} takes it away.
 */
public class UnifiedVivoFloatIconAd {

    private static final int SIZE_DP = 64;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private boolean ready;
    private PlaceholderAdView iconView;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // The stub answers on the device and sends no network request, whereas the SDK fetches the
        // icon ad from the ad network's servers.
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

    /** Shows the icon over {@code showActivity}, its top left corner at x, y (pixels). */
    public void showAd(Activity showActivity, int x, int y) {
        if (!ready || iconView != null) {
            listener.onAdFailed(new VivoAdError(40004, ready ? "already shown" : "not loaded"));
            return;
        }
        iconView = new PlaceholderAdView(showActivity, new PlaceholderAdView.Listener() {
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
                iconView = null;
                listener.onAdClose();
            }
        });
        int size = (int) (SIZE_DP * showActivity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        layoutParams.leftMargin = Math.max(x, 0);
        layoutParams.topMargin = Math.max(y, 0);
        ((ViewGroup) showActivity.findViewById(android.R.id.content)).addView(iconView, layoutParams);
    }

    public void destroy() {
        ready = false;
        if (iconView != null && iconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }
}
