package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;

/**
 * Stand-in for the ad SDK's public interstitial ad (the ad network's SDK is not part of this project). A load
 * answers onAdReady; {@link #showAd} shows the placeholder ad full screen in a dialog over the activity (onAdShow,
 * a tap onAdClick, the close button or back onAdClose). A loaded ad shows once.
 */
public class UnifiedVivoInterstitialAd {

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private boolean ready;
    private Dialog dialog;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // The stub answers on the device and sends no network request, whereas the SDK fetches the
        // interstitial from the ad network's servers before onAdReady.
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

    public void showAd() {
        if (!ready) {
            listener.onAdFailed(new VivoAdError(40004, "not loaded"));
            return;
        }
        ready = false;
        dialog = showDialog(activity, new PlaceholderAdView.Listener() {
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
    }

    /**
     * Shows the placeholder in a full-screen dialog (shown once the dialog is); closing it (button or back)
     * dismisses the dialog.
     */
    public static Dialog showDialog(Activity activity, final PlaceholderAdView.Listener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        final boolean[] shown = new boolean[1];
        final boolean[] closed = new boolean[1];
        final PlaceholderAdView.Listener once = new PlaceholderAdView.Listener() {
            @Override
            public void onShow() {
                if (!shown[0]) {
                    shown[0] = true;
                    listener.onShow();
                }
            }

            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onClose() {
                if (!closed[0]) {
                    closed[0] = true;
                    dialog.dismiss();
                    listener.onClose();
                }
            }
        };
        dialog.setContentView(new PlaceholderAdView(activity, once));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                once.onShow();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                once.onClose();
            }
        });
        dialog.show();
        return dialog;
    }

    public void destroy() {
        ready = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
