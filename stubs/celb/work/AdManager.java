package celb.work;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import celb.utils.Constants;
import celb.utils.MLog;

import com.vivo.mobilead.unified.base.view.PlaceholderAdView;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

import gameapi.ads.GameAdApi;

/**
 * Stand-in for the celb ad SDK's ad manager (the celb SDK is not part of this project). Its ads are the plain
 * placeholder ad, shown over {@link SKUPlayerAcitvity#sInstance}: the banner at the bottom of the screen (until
 * its close button or {@link Adpos.AdTypeImpl#hidden}); the reward video full screen, whose reward is granted
 * (GameAdApi.onRewardGranted) when it has played {@link #VIDEO_MILLIS} and refused (onRewardFailed) when it is
 * closed before or cannot show; any other position as a full-screen interstitial, whose close the game hears
 * (GameAdApi.onInterClosed).
 */
public class AdManager {

    public static final String BANNER = "banner";
    public static final long VIDEO_MILLIS = 15000;

    private static final AdManager INSTANCE = new AdManager();

    private final SKU defaultSku = new SKU();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AdManager instance() {
        return INSTANCE;
    }

    public SKU getDefaultSKU() {
        return defaultSku;
    }

    public boolean isVideoReady(String type) {
        return SKUPlayerAcitvity.sInstance != null && Constants.AD_REWARD_VIDEO.equals(type);
    }

    public void showPosAds(String type, final String pos) {
        MLog.info("celb", "showPosAds " + type + " " + pos);
        Activity activity = SKUPlayerAcitvity.sInstance;
        if (Constants.AD_REWARD_VIDEO.equals(type)) {
            if (activity == null) {
                GameAdApi.onRewardFailed("no ad");
                return;
            }
            final boolean[] rewarded = new boolean[1];
            final Runnable videoEnd = new Runnable() {
                @Override
                public void run() {
                    rewarded[0] = true;
                    GameAdApi.onRewardGranted(pos);
                }
            };
            UnifiedVivoInterstitialAd.showDialog(activity, new PlaceholderAdView.Listener() {
                @Override
                public void onShow() {
                    handler.postDelayed(videoEnd, VIDEO_MILLIS);
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onClose() {
                    handler.removeCallbacks(videoEnd);
                    if (!rewarded[0]) {
                        GameAdApi.onRewardFailed("closed");
                    }
                }
            });
        } else if (activity == null) {
            MLog.info("celb", "no activity for " + type);
        } else if (BANNER.equals(type)) {
            Adpos.AdTypeImpl banner = defaultSku.getAdTypeImpl(ADType.Banner);
            banner.hidden();
            banner.view = new PlaceholderAdView(activity, new PlaceholderAdView.Listener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onClose() {
                }
            });
            int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner.view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        } else {
            UnifiedVivoInterstitialAd.showDialog(activity, new PlaceholderAdView.Listener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onClose() {
                    GameAdApi.onInterClosed(pos);
                }
            });
        }
    }
}
