/*
 * Routes ad requests to per-format agents by the item's type string. init() must run first: it
 * creates every agent, forwards resume, pause and destroy of the SDK's current activity to them,
 * and registers an SDK init callback. Until AdSdkInitializer reports success, loadAD parks items
 * in adParamMap and openSplash keeps one item in splashParam; the callback replays the splash
 * first, then the parked items. closeAD, loadAD and openAD each map the type to an index in a
 * first switch, then act on that index in a second.
 */
package ad.banner.impl;

import app.ads.init.AdSdkInitializer;
import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import ad.nativead.AdItem;
import ad.nativead.AdViewHost;
import ad.nativead.PendingTask;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按广告类型分发到各 vivo 广告代理
 */
public class AdManager2 {

    /**
     * Prefix prepended to every log message written by this class.
     */
    public static String TAG = StringDecoder2.decodeString(new byte[]{}, 27);
    private final int RESUME = 1;
    /**
     * The agent fields stay null until init() assigns them, so every dispatch method here needs
     * init() to have run first.
     */
    private BannerAdManager mVivoAgent;
    private FloatIconAdManager mVivoIconAgent;
    private NativeAdManager mVivoNativeAgent;
    private VivoNativeAdManager mVivoNativeMAgent;
    private InterstitialAdManager mVivoPlaqueAgent;
    private RewardAdController mVivoVideoAgent;
    private CurrentProcessNameProvider mVivoSplashAgent;
    /**
     * Holds at most one splash request made before SDK init succeeded; a later openSplash call
     * before success replaces it, and onSuccess consumes it and resets it to null.
     */
    private AdItem splashParam;

    private boolean isFirstSplash = true;

    /**
     * Loads requested before SDK init succeeded, keyed by post id, so a second request with the
     * same post id replaces the first; drained and cleared in onSuccess.
     */
    private Map<String, AdItem> adParamMap = new HashMap<>();



    private static AdManager2 mInstance;

    /**
     * Lazily creates the single shared instance on first call; later calls return that same
     * object.
     */
    public static AdManager2 getInstance(){
        if(mInstance==null) {
            mInstance = new AdManager2();
        }
        return mInstance;
    }


    /**
     * Passes the item to all seven agents, so each one can drop whatever it holds for it; the
     * interstitial and reward agents use removeAd and releaseAd instead of clearTimeOutAd.
     */
    public void clearTimeOutAd(AdItem adItem) {
        mVivoAgent.clearTimeOutAd(adItem);
        mVivoSplashAgent.clearTimeOutAd(adItem);
        mVivoNativeAgent.clearTimeOutAd(adItem);
        mVivoNativeMAgent.clearTimeOutAd(adItem);
        mVivoIconAgent.clearTimeOutAd(adItem);
        mVivoPlaqueAgent.removeAd(adItem);
        mVivoVideoAgent.releaseAd(adItem);
    }

    public void closeAD(AdItem param) {

        String type = param.getType();
        Log.i(StringDecoder.decode(new byte[]{}, 248), TAG + StringDecoder2.decodeString(new byte[]{}, 57) + type + StringDecoder.decode(new byte[]{}, 69) + param.getName());
        // 先按 hashCode 再按内容匹配广告类型
        int index;
        // The hash narrows the type to one candidate and equals confirms it, so a different string
        // that happens to share a hash still gets -1.
        switch (type.hashCode()) {
            case -1396342996:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 133)) ? 0 : -1;
                break;
            case -985760068:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 17)) ? 1 : -1;
                break;
            case 3226745:
                index = type.equals(StringDecoder.decode(new byte[]{}, 222)) ? 4 : -1;
                break;
            case 112202875:
                index = type.equals(StringDecoder.decode(new byte[]{}, 175)) ? 3 : -1;
                break;
            case 433879839:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 147)) ? 2 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                mVivoAgent.closeBanner(param);
                break;

            case 1:
            // Two distinct type strings both resolve to the interstitial agent, which releases the
            // ad.
            case 2:
                mVivoPlaqueAgent.releaseAd(param);
                break;

            case 3:
                mVivoVideoAgent.closeAd(param);
                break;
            case 4:
                mVivoIconAgent.closeIconAd(param);
                break;

            // Unrecognised types are logged above and otherwise ignored.
            default:

        }

    }

    /**
     * Builds a fresh set of agents each time it is called and registers new lifecycle and init
     * callbacks; always returns true.
     */
    public boolean init() {
        mVivoAgent = new BannerAdManager();
        mVivoNativeAgent = new NativeAdManager();
        mVivoNativeMAgent = new VivoNativeAdManager();
        mVivoIconAgent = new FloatIconAdManager();
        mVivoSplashAgent = new CurrentProcessNameProvider();
        mVivoPlaqueAgent = new InterstitialAdManager();
        mVivoVideoAgent = new RewardAdController();

        // Only resume, pause and destroy are forwarded, and only for the activity the SDK
        // currently reports, so other activities in the app do not touch ad state.
        AppSdk.shared().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (AppSdk.shared().getActivity() == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (AppSdk.shared().getActivity() == activity) {
                    onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (AppSdk.shared().getActivity() == activity) {
                    onDestroy();
                }
            }
        });

        // 设置vivo sdk初始化回调
        AdSdkInitializer.getInstance().setInitCallback(new AdSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {

                // The pending splash is served before the queued loads; its type picks the splash
                // agent or the native message agent, the same rule openSplash applies once init
                // has succeeded.
                if (splashParam != null) {
                    if (TextUtils.equals(splashParam.getType(), StringDecoder2.decodeString(new byte[]{}, 221))) {
                        mVivoSplashAgent.loadSplash(splashParam.getPostId(), splashParam, null);
                    } else {
                        mVivoNativeMAgent.loadMsg(splashParam);
                    }

                    // Reset so a later init success does not replay the same splash.
                    splashParam=null;



                }
                // 处理初始化之前缓存的adParamMap广告
                Iterator<Map.Entry<String, AdItem>> iterator = adParamMap.entrySet().iterator();
                // Each parked item goes back through loadAD, which checks the init state again and
                // then dispatches by type; null values are skipped.
                while (iterator.hasNext()) {
                    Map.Entry<String, AdItem> nextEntity = iterator.next();
                    AdItem param = nextEntity.getValue();
                    if (param != null) {
                        loadAD(param);
                    }

                }
                // Emptied only after the loop, so every entry present when the loop starts is
                // replayed once.
                adParamMap.clear();


            }
        });

        return true;
    }

    /**
     * Starts SDK init with the application and the store's first value as app id; does nothing if
     * init has already succeeded.
     */
    public void initSDK(PendingTask store) {
        if (!AdSdkInitializer.getInstance().isInitSuccess()) {
            String appId;
            appId = store.getFirstValue();
            AdSdkInitializer.getInstance().init(AppSdk.shared().getApplication(), appId);
        }
    }

    public void loadAD(AdItem adItem) {
        // A null item is ignored silently, without logging or queuing.
        if (adItem == null) {
            return;
        }

        if (!AdSdkInitializer.getInstance().isInitSuccess()) {
            Log.i(StringDecoder.decode(new byte[]{}, 76), TAG + StringDecoder2.decodeString(new byte[]{}, 99) + adItem.getType());
            // Parked instead of dispatched; onSuccess replays it once init succeeds.
            adParamMap.put(adItem.getPostId(), adItem);

            return;
        }

        String type = adItem.getType();
        Log.i(StringDecoder2.decodeString(new byte[]{}, 92), TAG + StringDecoder2.decodeString(new byte[]{}, 54) + type);
        // 先按 hashCode 再按内容匹配广告类型
        int index;
        // Twelve type strings map to indices 0 to 11. For example, a type that equals the string
        // checked under hash 115328330 gets index 5 and goes to the native message agent.
        switch (type.hashCode()) {
            case -2143881299:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 183)) ? 4 : -1;
                break;
            case -1733298371:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 97)) ? 3 : -1;
                break;
            case -1643404568:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 93)) ? 6 : -1;
                break;
            case -1396342996:
                index = type.equals(StringDecoder.decode(new byte[]{}, 47)) ? 1 : -1;
                break;
            case -985760068:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 84)) ? 7 : -1;
                break;
            case -895866265:
                index = type.equals(StringDecoder.decode(new byte[]{}, 249)) ? 0 : -1;
                break;
            case 108417:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 252)) ? 2 : -1;
                break;
            case 3226745:
                index = type.equals(StringDecoder.decode(new byte[]{}, 119)) ? 11 : -1;
                break;
            case 112202875:
                index = type.equals(StringDecoder.decode(new byte[]{}, 3)) ? 9 : -1;
                break;
            case 115328330:
                index = type.equals(StringDecoder2.decodeString(new byte[]{}, 188)) ? 5 : -1;
                break;
            case 433879839:
                index = type.equals(StringDecoder.decode(new byte[]{}, 29)) ? 8 : -1;
                break;
            case 2027751386:
                index = type.equals(StringDecoder.decode(new byte[]{}, 192)) ? 10 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            // This type is handled without any agent: the item is marked loading and then loaded
            // at once.
            case 0:
                adItem.markLoading();

                adItem.markLoaded();
                break;
            case 1:
                mVivoAgent.loadBanner(adItem);
                break;
            case 2:
            // Three type strings share the native agent's loadAD.
            case 3:
            case 4:
                mVivoNativeAgent.loadAD(adItem);
                break;
            case 5:
            // Two type strings go to the native message agent's loadMsg.
            case 6:
                mVivoNativeMAgent.loadMsg(adItem);
                break;

            case 7:
            // Two type strings go to the interstitial agent, which creates and loads the ad.
            case 8:

                mVivoPlaqueAgent.createAndLoadAd(adItem);
                break;
            case 9:
                mVivoVideoAgent.loadAd(adItem);
                break;
            case 11:
                mVivoIconAgent.loadIconAD(adItem);
                break;

            default:

                break;

        }
    }

    /**
     * Returns whatever the reward agent's isPlayable reports.
     */
    public boolean onBackPressed() {

        return mVivoVideoAgent.isPlayable();
    }

    /**
     * Only the native and icon agents are told about destruction.
     */
    public void onDestroy() {
        mVivoNativeAgent.onDestroy();
        mVivoIconAgent.onDestroy();
    }

    /**
     * Pauses the reward, splash, native and native message agents; the banner, icon and
     * interstitial agents get no pause call.
     */
    public void onPause() {
        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 63), TAG + StringDecoder2.decodeString(new byte[]{}, 185));
        mVivoVideoAgent.onPause();

        mVivoSplashAgent.onPause();
        mVivoNativeAgent.onPause();
        mVivoNativeMAgent.onPause();
    }


    /**
     * Resumes the same four agents that onPause pauses.
     */
    public void onResume() {
        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 101), TAG + StringDecoder.decode(new byte[]{}, 207));
        mVivoVideoAgent.onResume();

        mVivoSplashAgent.onResume();

        mVivoNativeAgent.onResume();

        mVivoNativeMAgent.onResume();
    }



    /**
     * Shows an ad in the given host. Unlike loadAD it does not check SDK init state, so unmatched
     * or early calls go straight to the agents.
     */
    public void openAD(AdItem joData, AdViewHost viewGroup) {

        String type = joData.getType();
        Log.i(StringDecoder2.decodeString(new byte[]{}, 222), TAG + StringDecoder.decode(new byte[]{}, 114) + type + StringDecoder2.decodeString(new byte[]{}, 59) + joData.getName());
        // 先按 hashCode 再按内容匹配广告类型
        int index;
        // Seven type strings map to indices 0 to 6, using the same hash-then-equals check as the
        // other dispatch methods.
        switch (type.hashCode()) {
            case -1643404568:
                index = type.equals(StringDecoder.decode(new byte[]{}, 210)) ? 1 : -1;
                break;
            case -1396342996:
                index = type.equals(StringDecoder.decode(new byte[]{}, 86)) ? 2 : -1;
                break;
            case -985760068:
                index = type.equals(StringDecoder.decode(new byte[]{}, 54)) ? 3 : -1;
                break;
            case -895866265:
                index = type.equals(StringDecoder.decode(new byte[]{}, 187)) ? 0 : -1;
                break;
            case 3226745:
                index = type.equals(StringDecoder.decode(new byte[]{}, 158)) ? 6 : -1;
                break;
            case 112202875:
                index = type.equals(StringDecoder.decode(new byte[]{}, 126)) ? 5 : -1;
                break;
            case 433879839:
                index = type.equals(StringDecoder.decode(new byte[]{}, 180)) ? 4 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                // This type loads a splash straight into the supplied host, passing the item's
                // post id.
                mVivoSplashAgent.loadSplash(joData.getPostId(), joData, viewGroup);
                break;


            case 1:
                mVivoNativeMAgent.openSplash(joData, viewGroup);
                break;


            case 2:
                mVivoAgent.openBanner(joData, viewGroup);
                break;

            case 3:
            // The same two interstitial types handled in closeAD are shown here through showAd.
            case 4:
                mVivoPlaqueAgent.showAd(joData, viewGroup);
                break;

            case 5:
                mVivoVideoAgent.playAd(joData, viewGroup);
                break;
            case 6:
                mVivoIconAgent.openIconAd(joData, viewGroup);
                break;

            default:

                break;

        }

    }

    /**
     * If the SDK is not initialised, keeps the item as the pending splash, adds a parameter to it
     * and starts init with the item's app id, and the init callback then shows it; otherwise it
     * dispatches at once by type.
     */
    public void openSplash(AdItem adItem, String pkgName) {

        if (!AdSdkInitializer.getInstance().isInitSuccess()) {

            splashParam = adItem;
            //初始化成功后会自动触发开屏
            adItem.putParam(StringDecoder.decode(new byte[]{}, 138),
                    StringDecoder.decode(new byte[]{}, 217));
            AdSdkInitializer.getInstance().init(AppSdk.shared().getApplication(), adItem.getAppId());


        } else if (TextUtils.equals(adItem.getType(), StringDecoder2.decodeString(new byte[]{}, 221))) {
            mVivoSplashAgent.loadSplash(adItem.getPostId(), adItem, null);
        } else {
            mVivoNativeMAgent.loadMsg(adItem);
        }
    }


    /**
     * Builds an AdItem from a map of six entries: the four arguments and two fixed values.
     */
    public void openSplash(String postID, String appID, String appKey, String pkgName) {

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 13), postID);
        params.put(StringDecoder2.decodeString(new byte[]{}, 18), appID);
        params.put(StringDecoder.decode(new byte[]{}, 166), appKey);
        params.put(StringDecoder2.decodeString(new byte[]{}, 141), pkgName);
        params.put(StringDecoder.decode(new byte[]{}, 115), StringDecoder2.decodeString(new byte[]{}, 182));
        params.put(StringDecoder2.decodeString(new byte[]{}, 169), StringDecoder2.decodeString(new byte[]{}, 59));

        AdItem param = new AdItem(params);
        // Before init succeeds the built item replaces any pending splash and init starts with
        // appID.
        if (!AdSdkInitializer.getInstance().isInitSuccess()) {
            splashParam = param;
            AdSdkInitializer.getInstance().init(AppSdk.shared().getApplication(), appID);

        } else {
            // After init succeeds the choice of agent depends on pkgName, not on the item's type
            // as in the other openSplash.
            if (pkgName.equals(StringDecoder2.decodeString(new byte[]{}, 233))) {
                mVivoSplashAgent.loadSplash(postID, param, null);
            } else {
                // Creates the native message agent on demand if init() has not yet assigned it.
                if(mVivoNativeMAgent==null){
                    mVivoNativeMAgent=new VivoNativeAdManager();
                }
                mVivoNativeMAgent.loadMsg(param);
            }
        }
    }
}
