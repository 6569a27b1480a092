/*
 * Keeps each slot's interstitial in one of two maps: loadedAds from its ready callback until
 * showAd, then shownAds until it closes. showAd moves the ad from one map to the other, so an ad
 * is never in both, and an ad that is not ready yet is in neither. releaseAd acts only on a shown
 * ad and removeAd only on a loaded one.
 */
package ad.banner.impl;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import ad.nativead.AdItem;
import ad.nativead.AdViewHost;

import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/** Loads the network's interstitial ads (pictures and full-screen videos), shows them once and releases them. */
public class InterstitialAdManager {

    private static final String TAG = "InterstitialAdManager";
    private final SparseArray<UnifiedVivoInterstitialAd> loadedAds = new SparseArray<>();
    private final SparseArray<UnifiedVivoInterstitialAd> shownAds = new SparseArray<>();

    public void createAndLoadAd(final AdItem adItem) {
        final int id = adItem.getAdId();
        // A one-element array lets the listener, which is built inside the constructor call, reach
        // the ad once the constructor has returned.
        final UnifiedVivoInterstitialAd[] holder = new UnifiedVivoInterstitialAd[1];
        holder[0] = new UnifiedVivoInterstitialAd(AppSdk.shared().getActivity(),
                new AdParams.Builder(adItem.getSlotId()).build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                loadedAds.put(id, holder[0]);
                adItem.markLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                AppLogger.logDebugTag(TAG, "interstitial failed " + error);
                // A failure drops the slot from both maps, whichever stage the ad had reached.
                loadedAds.remove(id);
                shownAds.remove(id);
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
                // Only the reference is dropped here; the ad is not destroyed.
                shownAds.remove(id);
                adItem.markClosed();
            }
        });
        holder[0].loadAd();
    }

    public void showAd(AdItem adItem, AdViewHost host) {
        int id = adItem.getAdId();
        UnifiedVivoInterstitialAd ad = loadedAds.get(id);
        if (ad == null) {
            adItem.reportFailure("interstitial", "no interstitial loaded", "", "");
            return;
        }
        // Removed before showing, so a second showAd for the slot reports a failure instead of
        // showing the same ad again.
        loadedAds.remove(id);
        shownAds.put(id, ad);
        ad.showAd();
    }

    /** Closes the slot's showing interstitial. */
    public void releaseAd(AdItem adItem) {
        UnifiedVivoInterstitialAd ad = shownAds.get(adItem.getAdId());
        if (ad != null) {
            shownAds.remove(adItem.getAdId());
            ad.destroy();
            // If the network later calls onAdClose as well, markClosed returns at once because the
            // item is already closed.
            adItem.markClosed();
        }
    }

    /** Drops the slot's loaded interstitial, which is no longer shown. */
    public void removeAd(AdItem adItem) {
        UnifiedVivoInterstitialAd ad = loadedAds.get(adItem.getAdId());
        if (ad != null) {
            loadedAds.remove(adItem.getAdId());
            ad.destroy();
        }
    }
}
