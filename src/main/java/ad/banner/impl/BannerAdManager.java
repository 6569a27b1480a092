/*
 * Shows one banner per slot id. loadBanner creates the network banner and keeps it in bannerAds.
 * Its ready callback stores the banner view in bannerViews, and openBanner later places that view
 * in the host. Both maps are keyed by the slot's id and are emptied together by release, which
 * runs on reload, load failure, close and timeout. openBanner works only after the ready callback
 * has run.
 */
package ad.banner.impl;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import ad.nativead.AdItem;
import ad.nativead.AdViewHost;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Loads the network's banner ads, keeps each slot's banner view until it is shown, and closes it. */
public class BannerAdManager {

    private static final String TAG = "BannerAdManager";
    private final SparseArray<UnifiedVivoBannerAd> bannerAds = new SparseArray<>();
    private final SparseArray<View> bannerViews = new SparseArray<>();

    public void loadBanner(final AdItem adItem) {
        // Captured once so that every callback of this banner acts on the id it was loaded for.
        final int id = adItem.getAdId();
        UnifiedVivoBannerAd bannerAd = new UnifiedVivoBannerAd(AppSdk.shared().getActivity(),
                new AdParams.Builder(adItem.getSlotId()).build(), new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View view) {
                bannerViews.put(id, view);
                adItem.markLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                AppLogger.logDebugTag(TAG, "banner failed " + error);
                // The failed banner is destroyed and dropped before the failure is reported, so
                // the slot keeps no ad from the failed load.
                release(id);
                adItem.reportLoadFailure(String.valueOf(error.getCode()), error.getMsg());
            }

            @Override
            public void onAdShow() {
                adItem.reportShow();
            }

            @Override
            public void onAdClick() {
                adItem.reportClick();
            }

            @Override
            public void onAdClose() {
                release(id);
                adItem.markClosed();
            }
        });
        // The new banner is not stored yet, so this destroys only an earlier banner of the same
        // slot and removes its view before the new one is kept.
        release(id);
        bannerAds.put(id, bannerAd);
        bannerAd.loadAd();
    }

    /**
     * Shows the slot's loaded banner in the host's container named after the slot: as high as its view, at the
     * bottom, unless the game asked for another place.
     */
    public void openBanner(AdItem adItem, AdViewHost host) {
        View view = bannerViews.get(adItem.getAdId());
        if (view == null || host == null) {
            adItem.reportFailure("banner", "no banner loaded", "", "");
            return;
        }
        // Set before placeView so that, when the slot gives no width or height, the fallback size
        // is full width by content height at the bottom.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adItem.placeView(view);
        host.addADView(view, adItem.getName());
    }

    public void closeBanner(AdItem adItem) {
        // A slot with no banner is left alone, so markClosed is not reported for it.
        if (bannerAds.get(adItem.getAdId()) == null) {
            return;
        }
        release(adItem.getAdId());
        adItem.markClosed();
    }

    public void clearTimeOutAd(AdItem adItem) {
        // Frees the banner without calling markClosed, so the item's state does not change.
        release(adItem.getAdId());
    }

    private void release(int id) {
        UnifiedVivoBannerAd bannerAd = bannerAds.get(id);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        View view = bannerViews.get(id);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bannerAds.remove(id);
        bannerViews.remove(id);
    }
}
