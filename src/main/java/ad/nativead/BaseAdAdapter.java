/*
 * Routes ad requests to per-format agents. A subclass fills the public agent fields, and loadAD,
 * openAD, closeAD and clearTimeOutAd each turn the AdItem's type string into a small integer kind,
 * then call the agent for that kind. Loading waits on the main thread while baseInitAgent reports
 * it is not initialized, retrying every two seconds, or is delayed by delayLoadAdTime seconds. An
 * unrecognised type is reported through adItem.notifyError, but a recognised type whose agent
 * field is null is skipped without any report. loadAdSource and openSplash pass the shared init
 * agent to initialization and to the splash agent.
 */
package ad.nativead;

import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.ads.core.agent.AdAgent;
import app.ads.core.agent.BannerAgent;
import app.ads.core.agent.InitAgent;
import app.ads.core.agent.InterstitialAgent;
import app.ads.core.agent.MsgAgent;
import app.ads.core.agent.RewardVideoAgent;
import app.ads.core.agent.SplashAgent;
import app.view.ViewConfig;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Subclasses must supply getName and checkAD, and they set only the agent fields their network
 * supports. Each routing method checks its agent for null, so formats served by an unset agent are
 * ignored rather than failing.
 */
public abstract class BaseAdAdapter {

    public SplashAgent baseSplashAgent;
    public BannerAgent baseBannerAgent;
    public RewardVideoAgent baseRewardVideoAgent;
    public InterstitialAgent baseIntersitialAgent;
    public MsgAgent baseMsgAgent;
    /**
     * Its initialized flag gates both loadAD and loadAdSource, and openSplash hands this same
     * instance to the splash agent, so all three see one initialization state.
     */
    public InitAgent baseInitAgent;
    /**
     * Set once, during construction, from whatever getLogTag returns at that moment. Every debug
     * log in this class uses it.
     */
    public String TAG = getLogTag();
    /**
     * Holds seconds, not milliseconds, because loadAD multiplies it by 1000. Zero means dispatch
     * at once; any other value defers every load, so a value of 3 gives a 3000 ms post.
     */
    private int delayLoadAdTime = 0;

    public abstract String getName();

    /**
     * The default returns null. Only an overriding subclass produces a view config here.
     */
    public ViewConfig getNativeAd(AdItem adItem){
        return null;
    };

    public String getLogTag() {
        return BaseAdAdapter.class.getSimpleName();
    }

    public abstract void checkAD(AdItem adItem);

    /**
     * Either dispatches the item right away or posts a deferred step to the main thread. The
     * deferred step can be a full retry of this method or a direct dispatch.
     */
    public void loadAD(final AdItem adItem) {
        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 208) + adItem.getType());
        // Read once here so the delayed runnable dispatches the type as it was at call time. The
        // init-retry path calls loadAD again and reads the type afresh instead.
        String dispatchAdItemType = adItem.getType();
        Runnable runnable;
        long delayMs;
        if ((baseInitAgent != null && !baseInitAgent.initialized) || delayLoadAdTime != 0) {
            AppLogger.logDebugTag(TAG, adItem.getAdName() + StringDecoder2.decodeString(new byte[]{}, 36) + adItem.getType());
            // When initialization is pending and a delay is also set, the init wait wins. The
            // retried loadAD then re-evaluates the condition, so after init completes a nonzero
            // delay still applies on that next pass.
            if (baseInitAgent != null && !baseInitAgent.initialized) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        loadAD(adItem);
                    }
                };
                // Fixed retry interval with no retry limit. The item is re-posted every 2000 ms
                // for as long as initialized stays false.
                delayMs = 2000;
            } else {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        dispatchEvent(dispatchAdItemType, adItem);
                    }
                };
                // For example, a delayLoadAdTime of 5 posts the dispatch 5000 ms later. The value
                // is read now, so later calls to setDelayLoadAdTime do not change a post that is
                // already pending.
                delayMs = delayLoadAdTime * 1000;
            }
            MainThread.postDelayed(runnable, delayMs);
        } else {
            // Fast path: the agent is ready and no delay is configured, so the ad is routed
            // synchronously on the calling thread.
            dispatchEvent(dispatchAdItemType, adItem);
        }
    }

    // Ad types are matched by the hash code of their decoded name first, then by equality.
    private void dispatchEvent(String adItemType, AdItem adItem) {
        int kind;
        // A hash match alone is not enough. Each case also checks equals, so a different string
        // that shares the hash falls through to kind -1.
        switch (adItemType.hashCode()) {
            case -1643404568:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 127)) ? 0 : -1;
                break;
            case -1396342996:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 206)) ? 1 : -1;
                break;
            case -985760068:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 182)) ? 2 : -1;
                break;
            case -895866265:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 163)) ? 3 : -1;
                break;
            case 108417:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 48)) ? 4 : -1;
                break;
            case 3091780:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 148)) ? 5 : -1;
                break;
            case 3226745:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 150)) ? 6 : -1;
                break;
            case 112202875:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 93)) ? 7 : -1;
                break;
            case 115328330:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 165)) ? 8 : -1;
                break;
            case 433879839:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 27)) ? 9 : -1;
                break;
            case 797318756:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 98)) ? 10 : -1;
                break;
            default:
                kind = -1;
                break;
        }
        // Six of the kinds go to baseMsgAgent, each through a different load method. The other
        // kinds go to the banner, interstitial, splash or reward-video agent.
        switch (kind) {
            case 0:
                if (baseMsgAgent != null) {
                    baseMsgAgent.loadTemplateAd(adItem);
                }
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.loadBanner(adItem);
                }
                break;
            case 2:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.loadInterstitial(adItem);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.loadSplash(adItem);
                }
                break;
            case 4:
                if (baseMsgAgent != null) {
                    baseMsgAgent.loadNativeAd(adItem);
                }
                break;
            case 5:
                if (baseMsgAgent != null) {
                    baseMsgAgent.loadDrawAd(adItem);
                }
                break;
            // Two distinct type strings share feed loading, so both of them reach loadFeedAd.
            case 6:
            case 10:
                if (baseMsgAgent != null) {
                    baseMsgAgent.loadFeedAd(adItem);
                }
                break;
            case 7:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.loadRewardVideo(adItem);
                }
                break;
            case 8:
                if (baseMsgAgent != null) {
                    baseMsgAgent.loadIconAd(adItem);
                }
                break;
            case 9:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.loadFullScreenVideo(adItem);
                }
                break;
            // Only an unrecognised type produces an error here. A recognised type whose agent is
            // null returns without calling notifyError.
            default:
                adItem.notifyError("", StringDecoder2.decodeString(new byte[]{}, 23));
                break;
        }

    }

    /**
     * The default does nothing. Subclasses that support combined load-and-show must override it.
     */
    public void loadAndShowAD(AdItem adItem) {
    }

    /**
     * Recognises only six type hashes. Types that loadAD sends to native, draw, feed or icon
     * loading have hashes not listed here, so they fall to the default and report an error.
     */
    public void openAD(AdItem adItem, AdViewHost viewHost) {
        AppLogger.logDebugTag(TAG, StringDecoder2.decodeString(new byte[]{}, 34) + adItem.getType());
        String adItemType = adItem.getType();
        int kind;
        switch (adItemType.hashCode()) {
            case -1643404568:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 37)) ? 0 : -1;
                break;
            case -1396342996:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 227)) ? 1 : -1;
                break;
            case -985760068:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 146)) ? 2 : -1;
                break;
            case -895866265:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 152)) ? 3 : -1;
                break;
            case 112202875:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 253)) ? 4 : -1;
                break;
            case 433879839:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 35)) ? 5 : -1;
                break;
            default:
                kind = -1;
                break;
        }
        switch (kind) {
            case 0:
                // Nothing is opened for this type.
                break;
            // Only the banner and splash paths receive viewHost. The interstitial, reward-video
            // and full-screen calls take just the item.
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.showBanner(adItem, viewHost);
                }
                break;
            case 2:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.showInterstitial(adItem);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.showSplash(adItem, viewHost);
                }
                break;
            case 4:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.showRewardVideo(adItem);
                }
                break;
            case 5:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.showFullScreenVideo(adItem);
                }
                break;
            default:
                adItem.notifyError("", StringDecoder2.decodeString(new byte[]{}, 170));
                break;
        }

    }


    /**
     * The default returns false. Subclasses may override it to handle the back press themselves.
     */
    public boolean onBackPressed() {
        return false;
    }


    /**
     * The lifecycle hooks in this group are empty by default. Subclasses override only the ones
     * their network needs.
     */
    public void onDestroy() {
    }


    public void onPause() {
    }


    public void onResume() {
    }


    /**
     * Handles five type hashes; every other type, including the message-agent formats, reports an
     * error instead of closing.
     */
    public void closeAD(AdItem adItem) {
        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 144) + adItem.getType());
        String adItemType = adItem.getType();
        int kind;
        switch (adItemType.hashCode()) {
            case -1396342996:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 125)) ? 0 : -1;
                break;
            case -985760068:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 135)) ? 1 : -1;
                break;
            case -895866265:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 104)) ? 2 : -1;
                break;
            case 112202875:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 130)) ? 3 : -1;
                break;
            case 433879839:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 62)) ? 4 : -1;
                break;
            default:
                kind = -1;
                break;
        }
        switch (kind) {
            case 0:
                if (baseBannerAgent != null) {
                    baseBannerAgent.closeBanner(adItem);
                }
                break;
            case 1:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.closeInterstitial(adItem);
                }
                break;
            case 2:
                if (baseSplashAgent != null) {
                    // The splash agent's close takes no item, so it acts on whatever splash that
                    // agent currently holds.
                    baseSplashAgent.closeSplash();
                }
                break;
            case 3:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.closeRewardVideo(adItem);
                }
                break;
            case 4:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.closeFullScreenVideo(adItem);
                }
                break;
            default:
                adItem.notifyError("", StringDecoder2.decodeString(new byte[]{}, 11));
                break;
        }
    }


    /**
     * Maps the type to the agent that owns it and asks that agent to clear the timeout keyed by
     * the item's ad id, not by the item itself. It accepts thirteen type hashes, more than loadAD,
     * including two that loadAD does not route.
     */
    public void clearTimeOutAd(AdItem adItem) {
        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 42) + adItem.getType());
        String adItemType = adItem.getType();
        int kind;
        switch (adItemType.hashCode()) {
            case -2143881299:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 72)) ? 0 : -1;
                break;
            case -1733298371:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 43)) ? 1 : -1;
                break;
            case -1396342996:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 86)) ? 2 : -1;
                break;
            case -985760068:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 48)) ? 3 : -1;
                break;
            case -895866265:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 63)) ? 4 : -1;
                break;
            case 108417:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 201)) ? 5 : -1;
                break;
            case 3091780:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 90)) ? 6 : -1;
                break;
            case 3226745:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 215)) ? 7 : -1;
                break;
            case 112202875:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 71)) ? 8 : -1;
                break;
            case 115328330:
                kind = adItemType.equals(StringDecoder.decodeString(new byte[]{}, 63)) ? 9 : -1;
                break;
            case 433879839:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 105)) ? 10 : -1;
                break;
            case 797318756:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 148)) ? 11 : -1;
                break;
            case 2027751386:
                kind = adItemType.equals(StringDecoder2.decodeString(new byte[]{}, 34)) ? 12 : -1;
                break;
            default:
                kind = -1;
                break;
        }
        AdAgent adAgent;
        // Picks the agent first so that a single null check and a single clearTimeOut call serve
        // every format.
        switch (kind) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
                adAgent = baseMsgAgent;
                break;
            case 2:
                adAgent = baseBannerAgent;
                break;
            case 3:
            case 10:
                adAgent = baseIntersitialAgent;
                break;
            case 4:
                adAgent = baseSplashAgent;
                break;
            case 8:
                adAgent = baseRewardVideoAgent;
                break;
            // A separate kind from the group above, but it resolves to the same message agent.
            case 9:
                adAgent = baseMsgAgent;
                break;
            // Returns right after reporting, so clearTimeOut is never reached for an unknown type.
            default:
                adItem.notifyError("", StringDecoder2.decodeString(new byte[]{}, 157));
                return;
        }
        // A recognised type with no agent set ends quietly, without any error notification.
        if (adAgent == null) {
            return;
        }
        adAgent.clearTimeOut(adItem.getAdId());
    }

    /**
     * The default reports success. Subclasses that need setup with the activity override it.
     */
    public boolean init(Activity activity){
        return true;
    }

    /**
     * Starts initialization only when an init agent exists and is not yet initialized. The
     * listener passed here overrides nothing, so no completion handling happens in this class;
     * loadAD's two-second polling is what picks up the change.
     */
    public void loadAdSource(final PendingTask pendingTask) {
        if (baseInitAgent != null && !baseInitAgent.initialized) {
            baseInitAgent.initialize(pendingTask, new InitAgent.InitListener() {
            });
        }
    }

    /**
     * Gives the splash agent the shared init agent before opening, so it sees the same
     * initialization state as loadAD. Without a splash agent the call is only logged.
     */
    public void openSplash(String spaceId, String packageName, String appName, String againTime) {
        if (baseSplashAgent != null) {
            baseSplashAgent.initAgent = baseInitAgent;
            baseSplashAgent.openSplash(spaceId, packageName, appName, againTime);
        } else {
            AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 221));
        }
    }

    /**
     * An empty application-level hook that subclasses may override. It receives both the
     * application and a separate context.
     */
    public void applicationAttachBaseContext(Application base, Context me) {
    }

    public void applicationOnCreate(Application app) {
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    /**
     * Affects only loadAD calls made after this point, because each call reads the value when it
     * posts its runnable.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }
}
