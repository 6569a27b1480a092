/*
 * Keeps each slot's ready video in loadedAds and the video that plays in playingAd, a single field
 * shared by every slot. playAd needs both a ready video and the host's activity; it moves the
 * video out of loadedAds and plays it. The close and failure callbacks clear playingAd. closeAd
 * destroys the playing video and releaseAd destroys a loaded one.
 */
package ad.banner.impl;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import ad.nativead.AdItem;
import ad.nativead.AdViewHost;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * Loads and plays the network's reward videos. The slot's reward is due once the video has played
 * (onRewardVerify); the back key is held while a video plays.
 */
public class RewardAdController {

    private static final String TAG = "RewardAdController";
    private final SparseArray<UnifiedVivoRewardVideoAd> loadedAds = new SparseArray<>();
    private UnifiedVivoRewardVideoAd playingAd;

    public void loadAd(final AdItem adItem) {
        final int id = adItem.getAdId();
        // Marks the item as a video before loading, so isVideo is true and the flag goes into
        // every report of the slot.
        adItem.putParam(AdItem.KEY_VIDEO, "1");
        final UnifiedVivoRewardVideoAd[] holder = new UnifiedVivoRewardVideoAd[1];
        holder[0] = new UnifiedVivoRewardVideoAd(AppSdk.shared().getActivity(),
                new AdParams.Builder(adItem.getSlotId()).build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                loadedAds.put(id, holder[0]);
                adItem.markLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                AppLogger.logDebugTag(TAG, "reward video failed " + error);
                loadedAds.remove(id);
                // Compared with this listener's own ad, so that a late callback of an earlier
                // video does not clear a newer video that plays.
                if (playingAd == holder[0]) {
                    playingAd = null;
                }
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
            public void onRewardVerify() {
                // Only sets the flag; markShown clears it again at the next show, so a reward
                // never carries over to another play.
                adItem.markRewarded();
            }

            @Override
            public void onAdClose() {
                if (playingAd == holder[0]) {
                    playingAd = null;
                }
                adItem.markClosed();
            }
        });
        holder[0].loadAd();
    }

    public void playAd(AdItem adItem, AdViewHost host) {
        UnifiedVivoRewardVideoAd ad = loadedAds.get(adItem.getAdId());
        Activity activity = host == null ? null : host.getActivity();
        if (ad == null || activity == null) {
            // Example: a ready video with no host fails with the text no activity, and the video
            // stays loaded for a later try.
            adItem.reportFailure("reward", ad == null ? "no video loaded" : "no activity", "", "");
            return;
        }
        loadedAds.remove(adItem.getAdId());
        playingAd = ad;
        ad.showAd(activity);
    }

    /** Closes the video that plays, without its reward unless it had played. */
    public void closeAd(AdItem adItem) {
        // The playing video is closed whichever slot loaded it, and markClosed goes to the given
        // item.
        if (playingAd != null) {
            UnifiedVivoRewardVideoAd ad = playingAd;
            // Cleared before destroy, so a close callback of this ad no longer finds it in
            // playingAd.
            playingAd = null;
            ad.destroy();
            adItem.markClosed();
        }
    }

    /** Drops the slot's loaded video, which is no longer played. */
    public void releaseAd(AdItem adItem) {
        UnifiedVivoRewardVideoAd ad = loadedAds.get(adItem.getAdId());
        if (ad != null) {
            loadedAds.remove(adItem.getAdId());
            ad.destroy();
        }
    }

    /** Whether a video plays now. */
    public boolean isPlayable() {
        // False while nothing plays, or when the network reports that the video is no longer
        // showing.
        return playingAd != null && playingAd.isShowing();
    }

    /** The network's video player follows the activity itself. */
    public void onPause() {
    }

    public void onResume() {
    }
}
