/*
 * Loads a vivo splash ad and shows it in one of two ways. When there is no AdItem, or its id is
 * -1, a launch view is added first. The ad view is then kept in mAdView and placed into a layout
 * looked up by name, and events are reported by slot id. When there is a real AdItem, the ready
 * view is cached in mAdViewArray under the item's id and handed to the AdViewHost. The item's own
 * methods then track its state. loadSplash only starts a fetch, and the SDK listener then drives
 * openAd and closeAd. The first load waits until three seconds after SDK initialisation.
 */
package ad.banner.impl;

import app.analytics.AppSdk;
import app.cache.screen.ScreenUtils;
import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.ads.init.AdSdkInitializer;
import app.remoteconfig.SplashConfig;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import ad.nativead.AdViewHost;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * vivo开屏广告的加载与展示
 */
public class CurrentProcessNameProvider {
    private static final String TAG = null;
    /**
     * Used only when no AdViewHost is given: openAd adds it to the named layout, and closeAd
     * leaves it null.
     */
    private View mAdView;//广告view,广告加载完成后，展示前用于缓存数据
    /**
     * Only the first loadSplash call is checked against the SDK init time. Later calls fetch at
     * once.
     */
    private boolean isFirstTime = true;
    /**
     * Each fetchSplashAD call replaces this with a new ad object.
     */
    private UnifiedVivoSplashAd vivoSplashAd;
    /**
     * Ready ad views keyed by AdItem id, so openSplash can show them after loading. closeAd
     * removes the entry.
     */
    private SparseArray<View> mAdViewArray = new SparseArray<>();

    /**
     * 加载开屏广告
     */
    public void loadSplash(final String slotId, final AdItem adItem, final AdViewHost adViewHost) {
        // The flag is cleared before the delay is scheduled, so a second call during the wait
        // fetches immediately instead of waiting again.
        if (isFirstTime) {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 254), StringDecoder.decodeString(new byte[]{}, 241));
            isFirstTime = false;
            // 初始化后不满三秒时，延迟到三秒再加载开屏
            long timeSpend = System.currentTimeMillis() - AdSdkInitializer.getInstance().getInitTime();
            // Example: if init was 1200 ms ago, the fetch is posted with a delay of 3000 - 1200 =
            // 1800 ms. A gap of 0 or less, or of 3000 ms or more, skips the delay.
            if (timeSpend < 3 * 1000 && timeSpend > 0) {
                MainThread.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 149), StringDecoder.decodeString(new byte[]{}, 33));
                        // The activity is read when the delayed task runs, not when loadSplash was
                        // called.
                        fetchSplashAD(AppSdk.shared().getActivity(), slotId, adItem, adViewHost);
                    }
                }, 3 * 1000 - timeSpend);
                // Returning here stops the fetch below from running a second time.
                return;
            }
        }
        fetchSplashAD(AppSdk.shared().getActivity(), slotId, adItem, adViewHost);
    }

    /**
     * 展示开屏广告
     */
    public void openSplash(AdItem adItem, AdViewHost adViewHost) {
        // A view exists only after onAdReady has cached it for this id, and only until closeAd
        // removes it.
        View adView = mAdViewArray.get(adItem.getId());
        if (adView != null) {
            openAd(adView, adItem, adViewHost);
        } else {
            //没有缓存的广告view，上报失败
            adItem.reportFailure(StringDecoder2.decodeString(new byte[]{}, 120), StringDecoder2.decodeString(new byte[]{}, 250), "", "");
        }
    }

    /**
     * 抓取开屏广告
     */
    private void fetchSplashAD(Activity activity, String slotId, final AdItem adItem, final AdViewHost adViewHost) {
        // A null item and an id of -1 are treated alike everywhere: the no-item path reports by
        // slotId instead of through the item.
        if (adItem == null || adItem.getId() == -1) {
            // The view is added with -1 for both dimensions, which is MATCH_PARENT, so it fills
            // the named layout.
            View view = SplashConfig.getLaunchConfig().createView(activity, SplashConfig.getLaunchConfig().isSkipSplash());
            AdManager2.obtain().getLayoutByName(StringDecoder2.decodeString(new byte[]{}, 174)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        }
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 239), StringDecoder.decodeString(new byte[]{}, 244) + (adItem == null ? -1 : adItem.getId()));
        AdParams.Builder builder = new AdParams.Builder(slotId);
        // The SDK gets 3000 ms to fetch the ad.
        builder.setFetchTimeout(3000);
        boolean portrait = ScreenUtils.isPortraitOpen(activity);
        // Landscape maps to orientation 2 and portrait to 1.
        if (!portrait) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }

        vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdReady(View view) {
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 237), StringDecoder.decodeString(new byte[]{}, 247));
                // The no-item path keeps the view in mAdView and passes a null host, so openAd
                // falls through to adding mAdView to the named layout.
                if (adItem == null || adItem.getId() == -1) {
                    mAdView = view;
                    AdItem.reportEvent(StringDecoder2.decodeString(new byte[]{}, 86), AdItem.AdEventType.READY, slotId);
                    openAd(view, adItem, null);
                } else {
                    // The view is cached before markReady and openAd, so openSplash can find it
                    // under the item id.
                    mAdViewArray.put(adItem.getId(), view);
                    adItem.markReady();
                    openAd(view, adItem, adViewHost);
                }
            }

            @Override
            public void onAdShow() {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 82), StringDecoder2.decodeString(new byte[]{}, 254));
                if (adItem == null || adItem.getId() == -1) {
                    AdItem.reportEvent(StringDecoder2.decodeString(new byte[]{}, 42), AdItem.AdEventType.SHOW, slotId);
                } else {
                    adItem.markShown();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 148), StringDecoder2.decodeString(new byte[]{}, 111) + vivoAdError.getCode() + StringDecoder.decodeString(new byte[]{}, 86) + vivoAdError.getMsg());
                if (adItem == null || adItem.getId() == -1) {
                    AdItem.reportEvent(StringDecoder.decodeString(new byte[]{}, 123), AdItem.AdEventType.FAILED, slotId);
                } else {
                    adItem.reportError(StringDecoder2.decodeString(new byte[]{}, 178), "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                }
                // A failed load also clears its cache entry and the named layout, through closeAd.
                closeAd(slotId, adItem);
            }

            @Override
            public void onAdClick() {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 158), StringDecoder.decodeString(new byte[]{}, 120));
                if (adItem == null || adItem.getId() == -1) {
                    AdItem.reportEvent(StringDecoder.decodeString(new byte[]{}, 250), AdItem.AdEventType.CLICK, slotId);
                } else {
                    adItem.handleClick();
                }
            }

            @Override
            public void onAdTimeOver() {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 141), StringDecoder2.decodeString(new byte[]{}, 6));
                // Time-over and skip are handled the same way: SKIP then FINISH with no item, or
                // dismiss with one. Both then close the ad.
                if (adItem == null || adItem.getId() == -1) {
                    AdItem.reportEvent(StringDecoder.decodeString(new byte[]{}, 209), AdItem.AdEventType.SKIP, slotId);
                    AdItem.reportEvent(StringDecoder.decodeString(new byte[]{}, 81), AdItem.AdEventType.FINISH, slotId);
                } else {
                    adItem.dismiss();
                }
                closeAd(slotId, adItem);
            }

            @Override
            public void onAdSkip() {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 21), StringDecoder2.decodeString(new byte[]{}, 203));
                if (adItem == null || adItem.getId() == -1) {
                    AdItem.reportEvent(StringDecoder.decodeString(new byte[]{}, 113), AdItem.AdEventType.SKIP, slotId);
                    AdItem.reportEvent(StringDecoder2.decodeString(new byte[]{}, 182), AdItem.AdEventType.FINISH, slotId);
                } else {
                    adItem.dismiss();
                }
                closeAd(slotId, adItem);
            }
        }, builder.build());

        // Only this call starts the request. All later work happens in the listener callbacks
        // above.
        vivoSplashAd.loadAd();
    }

    /**
     * 打开广告
     */
    private void openAd(View adView, AdItem adItem, AdViewHost adViewHost) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 203), StringDecoder2.decodeString(new byte[]{}, 244) + (adItem == null ? -1 : adItem.getId()));
        // The named layout is emptied first, so it never holds more than the one view added below.
        AdManager2.obtain().getLayoutByName(StringDecoder.decodeString(new byte[]{}, 35)).removeAllViews();
        // A non-null item with a null host also falls through to the mAdView branch.
        if (adItem != null && adViewHost != null) { // 有adItem和adViewHost时交给adViewHost展示
            adViewHost.addADView(adView, StringDecoder2.decodeString(new byte[]{}, 105));
        } else if (mAdView != null) { // 否则把缓存的广告view加到开屏容器中
            // An exception from addView is printed and swallowed, so openAd never throws from this
            // branch.
            try {
                AdManager2.obtain().getLayoutByName(StringDecoder.decodeString(new byte[]{}, 229)).addView(mAdView, new ViewGroup.LayoutParams(-1, -1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when there is no host and no mAdView, so nothing is shown.
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 63), StringDecoder2.decodeString(new byte[]{}, 248));
        }
    }

    // 清除超过限时的广告
    public void clearTimeOutAd(AdItem adItem) {
    }


    // 关闭广告，并移除开屏容器下所有view
    private void closeAd(String slotId, AdItem adItem) {
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 171), StringDecoder2.decodeString(new byte[]{}, 78));

        // For a real item, its cached view is dropped, so a later openSplash for the same id
        // reports failure. The item is then released.
        if (adItem != null && adItem.getId() != -1) {
            mAdView = mAdViewArray.get(adItem.getId());
            mAdViewArray.remove(adItem.getId());
            adItem.release();
        } else {
            AdItem.reportEvent(StringDecoder2.decodeString(new byte[]{}, 178), AdItem.AdEventType.CLOSE, slotId);
        }

        // The named layout is emptied for both paths.
        AdManager2.obtain().getLayoutByName(StringDecoder2.decodeString(new byte[]{}, 188)).removeAllViews();
        // Clearing mAdView stops a later host-less openAd from re-adding a view that was already
        // closed.
        mAdView = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

}
