/*
 * Static facade between game code and the ad layer: it forwards show, hide and availability
 * requests to the AdLifecycle in adManager, and defers most work through a main-looper Handler
 * built by initWithActivity. Schedulers post integer codes (114 banner, 115 interstitial, 117–121
 * hide, 290 periodic reset, 2114 banner hide), first removing any pending message with the same
 * code, so only the latest request of each kind fires. The handler reads shared static state such
 * as defaultInterPos and currentPosName when a message is delivered, not when it is posted. Reward
 * results go to one stored RewardListener that is cleared after each result.
 */
package gameapi.ads;

import app.cache.util.ThreadUtil;
import app.cdkey.ui.GameManager;
import ad.nativead.AdController;

import ad.callback.AdLifecycle;
import ad.callback.AdMarker;
import ad.callback.RewardListener;
import ad.callback.AdType;

import ad.stub.StubHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import celb.BackgroundMusic;
import celb.utils.Constants;
import celb.utils.MLog;
import celb.work.ADType;
import celb.work.AdManager;
import celb.work.Adpos.AdTypeImpl;
import celb.work.SKUPlayerAcitvity;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.yxhd.privacyview.TipHelper;

import java.util.HashMap;

public class GameAdApi {
    /**
     * Created in initWithActivity; while it is null most schedulers return without posting
     * anything.
     */
    public static Handler messageHandler;
    public static void showLoadingTip() {
        TipHelper tipHelper = new TipHelper(SKUPlayerAcitvity.sInstance);
        tipHelper.showTip(" ","广告加载中");
    }
    /**
     * Always false, so every isAdsDisabled guard passes.
     */
    public static boolean isAdsDisabled() {
        return false;
    }

    /**
     * With AdType.All this closes Banner, Inter, Video and Native one by one; any other type is
     * closed directly. Does nothing until adManager is set.
     */
    public static void hideAds(AdType localAdType) {
        if (adManager == null) {
            return;
        }
        if (localAdType == AdType.All) {
            adManager.close(AdType.Banner);
            adManager.close(AdType.Inter);
            adManager.close(AdType.Video);
            adManager.close(AdType.Native);
        } else {
            adManager.close(localAdType);
        }
    }

    /**
     * False when adManager is null; otherwise adManager decides availability.
     */
    public static boolean canShowAd(AdType localAdType) {
        if ((!isAdsDisabled()) && (adManager != null)) {
            return adManager.isAvailable(localAdType);
        }
        return false;
    }
    public static void openLoadingAd(final int x, final int dis ) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The box is two thirds of the screen width and a quarter of its height, centred
                // horizontally below the middle. On a 1080x1920 screen: adWidth=(1080/3)*2=720,
                // adHeight=480, tempX=180+x, tempY=960+480+dis=1440+dis.
                int adWidth = (ScreenUtils.getScreenWidth() / 3) * 2;
                int adHeight = ScreenUtils.getScreenHeight() / 4;
                int tempX = (ScreenUtils.getScreenWidth() - adWidth) / 2 + x;
                int tempY = ScreenUtils.getScreenHeight() / 2 + ScreenUtils.getScreenHeight() / 4 + dis;
                // Uses the same "load_msg" key that closeLoadingAd closes.
                GameManager.getInstance().openYsAdLimitSize("load_msg",  adWidth,adHeight,tempX,tempY,1);
            }
        });

    }
    public static void closeLoadingAd() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().closeAd("load_msg");
            }
        });
    }
    /**
     * An available type is loaded through adManager; otherwise it is closed, and for Video the
     * stored reward listener is told of the failure.
     */
    public static void showAd(AdType adType) {
        if (!isAdsDisabled()) {

            if (adManager == null) {
                new StringBuilder().append("Attemt show Ads ").append(adType.toString());
            }
            else {
                if (canShowAd(adType)) {
                    adManager.load(adType);
                    return;
                }
                adManager.close(adType);
                if (adType == AdType.Video) {
                    onRewardFailed("暂无广告，请稍候再试！");
                }
            }
        }
    }
    /**
     * Records mType in adsCtr before showing and restarts the weekly reset timer; the 30-second
     * banner post (code 114) is scheduled even when adManager is null.
     */
    public static void showBanner(Activity UserInterface, int mType, boolean mNative) {
        setAdsCtr(mType);
        if (adManager != null) {
            adManager.show(UserInterface,mType,mNative);

            scheduleNextPeriod();
        }

        scheduleBannerDelayed(30000);
    }

    public static void hideAdType(AdType adType) {
        hideAds(adType);

    }
    public static void setAdsCtr(int ctr) {
        adsCtr = ctr;
        Log.e("Holo_Debug", "ads_ctr "+ adsCtr);
    }
    /**
     * The code comes from adTypeToWhat and the type travels in obj, which cases 117–121 cast back
     * to AdType; removing the same code first makes a repeat call replace a pending hide rather
     * than add one.
     */
    public static void scheduleAd(AdType adType, long timeForShow) {
        if (messageHandler == null) {
            return;
        }
        if (!isAdsDisabled()) {
            Message message = new Message();
            message.what = adTypeToWhat(adType);
            message.obj = adType;
            messageHandler.removeMessages(message.what);
            messageHandler.sendMessageDelayed(message, timeForShow);
        }
    }

    // one week in milliseconds
    private static long wekenD = 7 * 24 * 60 * 60 * 1000;


    public static void initAdSdk(Application application)
    {
        if (adManager != null) {
            adManager.init(application);
        }
    }

    public static void checkTextOnUi(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextUtils.isEmpty(text);
            }
        });
    }
    public static int adsCtr = 1048044;
    /**
     * Prepares adManager again and re-arms the 290 timer; since onPeriodTick calls this, the reset
     * repeats every periodDelayMs once started.
     */
    public static void resetAds() {
        if (adManager != null) {
            adManager.prepare();
        }

        scheduleNextPeriod();
    }
    public static void requestShowAd(AdType adType) {
        showAd(adType);
    }
    /**
     * Code 114 makes the handler show the "banner" position; each call cancels the earlier pending
     * banner post, so only the last delay counts.
     */
    public static void scheduleBannerDelayed(final long timeForShow) {
        if (messageHandler == null) {
            return;
        }
        if (!isAdsDisabled()) {
            messageHandler.removeMessages(114);
            messageHandler.sendEmptyMessageDelayed(114, timeForShow);
        }
    }
    /**
     * After 500 ms the handler reports the banner scene and hides the default SKU's banner.
     */
    public static void scheduleBannerRefresh() {
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeMessages(2114);
        messageHandler.sendEmptyMessageDelayed(2114, 500);
    }
    /**
     * Must run before the schedulers: it stores the activity, binds the handler to its main looper
     * and posts an All hide after 500 ms.
     */
    public static void initWithActivity(Activity currentActivity) {
        activity = currentActivity;
        messageHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // 290 runs the periodic reset, 1161 requests a Native ad, 110 opens the buy dialog
                // with obj as the item id; 111 and unlisted codes are dropped.
                int what = message.what;
                if (what == 290) {
                    onPeriodTick();
                    return;
                }
                if (what == 1161) {
                    requestShowAd(AdType.Native);
                } else if (what != 110) {
                    if (what != 111) {
                        switch (what) {
                            case 114: {
                                // The position tag is "gameapi-" plus currentPosName as it stands
                                // at delivery time.
                                AdManager.instance().showPosAds("banner","gameapi-"+currentPosName);
                                return;
                            }
                            case 115: {
                                // defaultInterPos is read here, so the last showInterDelayed or
                                // showPostInterSafe call before delivery picks the position.
                                AdManager.instance().showPosAds(defaultInterPos,"gameapi-"+currentPosName);
                                return;
                            }
                            case 116: {
                                AdManager.instance().showPosAds(Constants.AD_REWARD_VIDEO,"gameapi-"+currentPosName);
                                // Marks the reward key after requesting the video, as
                                // showRewardVideo also does.
                                saveAdKey();
                                return;
                            }
                            case 117:
                            case 118:
                            case 119:
                            case 120:
                            case 121: {
                                // obj must be an AdType; scheduleAd puts it there.
                                hideAdType((AdType) message.obj);
                                return;
                            }
                            case 2114: {
                                AdController.getController().reportScene("banner");
                                // Skipped when there is no default SKU; a missing banner
                                // implementation skips only the hide call, the log still runs.
                                if(AdManager.instance().getDefaultSKU()!=null){
                                    AdTypeImpl adTypeImpl = AdManager.instance().getDefaultSKU().getAdTypeImpl(ADType.Banner);
                                    if(adTypeImpl != null){
                                        adTypeImpl.hidden();
                                    }
                                    MLog.info(GameAdApi.class.getSimpleName(), "banners hidden is call ");
                                }

                                return;
                            }
                            default:
                                return;
                        }
                    }
                    return;
                } else {
                    showBuyDialog((String) message.obj);
                }
            }
        };
        // adTypeToWhat maps All to 121, so shortly after start this closes all four ad types
        // through hideAds.
        scheduleAd(AdType.All, 500L);
    }
    public static void onAdRefresh(int mode) {
        resetDefaultInter();
    }
    /**
     * onAdRefresh and onInterClosed both land here: the position returns to "intervalmainmenu" and
     * 115 is posted after 500 ms.
     */
    public static void resetDefaultInter() {
        defaultInterPos = "intervalmainmenu";
        showInterDelayed("intervalmainmenu",500);
    }
    /**
     * One code per type lets each type's pending hide be replaced on its own: Banner 117, Inter
     * 118, Native 119, Video 120, All and any other 121.
     */
    public static int adTypeToWhat(AdType adType) {
        switch (adType) {
            case Banner: {
                return 117;
            }
            case Inter: {
                return 118;
            }
            case Video: {
                return 120;
            }
            case Native: {
                return 119;
            }
            default: {
                return 121;
            }
        }
    }

    public static void showBuyGemDialog(final String itemId) {
        if (itemShop != null) {
            itemIdToType(itemId);
            throw null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("购买宝石");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameAdApi.itemIdToType(itemId);
                throw null;
            }
        });
        builder.create().show();
    }
    public static int itemIdToType(String itemId) {
        throw new UnsupportedOperationException("Method not decompiled: gamelib.GameApi.itemId2Type(java.lang.String):int");
    }

    /**
     * Sets both currentPosName and defaultInterPos to interPos; requires messageHandler to exist
     * already, and a null timeMs fails on unboxing.
     */
    public static void showInterDelayed(String interPos,Integer timeMs) {
        MLog.info("show postInter:",interPos);
        currentPosName = interPos;
        defaultInterPos = interPos;
        messageHandler.removeMessages(115);
        messageHandler.sendEmptyMessageDelayed(115, timeMs);
    }

    public static void saveAdKey() {
        // Stores "1" under Constants.Keys with a save time of 5 seconds; isFirstRun reads this
        // key.
        CacheDiskUtils.getInstance().put(Constants.Keys,"1",5);
    }
    public static void showBuyDialog( String itemId) {
        showBuyGemDialog(itemId);
    }

    /**
     * Restarts the 290 timer; the handler calls onPeriodTick, which calls resetAds, which calls
     * this again.
     */
    public static void  scheduleNextPeriod(){
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeMessages(290);
        messageHandler.sendEmptyMessageDelayed(290, periodDelayMs());
    }
    public static long periodDelayMs() {
        return wekenD;
    }
    public static void  onPeriodTick(){
        resetAds();
    }


    public static String currentPosName = "";
    /**
     * The listener hears at most one result per showRewardVideo: it is cleared afterwards, so a
     * later grant or failure finds null.
     */
    public static void onRewardFailed(String message) {
        checkTextOnUi(message);
        if ( rewardListener != null) {
            rewardListener.onReward(false, message);
        }
        rewardListener = null;
    }


    /**
     * Replaces any earlier listener without notifying it.
     */
    public static void showRewardVideo(final RewardListener rewardListener,String pos) {
        GameAdApi.rewardListener= rewardListener;
        currentPosName = pos;
        saveAdKey();
        AdManager.instance().showPosAds(Constants.AD_REWARD_VIDEO,pos);
    }

    /**
     * On success the stored listener receives true with the given string, then is cleared.
     */
    public static void onRewardGranted(String safe) {
        if ( rewardListener != null) {
            if (pendingCallback != null) {
                pendingCallback.resolve(new Integer(0));
                throw null;
            }

            rewardListener.onReward(true, safe);
        }
        rewardListener = null;
    }
    /**
     * Same as scheduleBannerDelayed with a fixed 100 ms delay.
     */
    public static void scheduleBannerShow() {
        if (messageHandler == null) {
            return;
        }
        if (!isAdsDisabled()) {
            messageHandler.removeMessages(114);
            messageHandler.sendEmptyMessageDelayed(114, 100L);
        }
    }
    public static AdMarker itemShop;
    public static Activity activity;
    /**
     * True while nothing is stored under Constants.Keys, for example before saveAdKey ran or after
     * its entry expired.
     */
    public static boolean isFirstRun() {
        return StringUtils.isEmpty(CacheDiskUtils.getInstance().getString(Constants.Keys));
    }
    public static String defaultInterPos = "intervalmainmenu";
    public static boolean isRewardVideoReady(){
        boolean ready =  AdManager.instance().isVideoReady(Constants.AD_REWARD_VIDEO);
        MLog.info(GameAdApi.class.getSimpleName(),"isVideoReady for ["+Constants.AD_REWARD_VIDEO+"], return: "+ready);
        return ready;
    }
    public static void onInterClosed(String safe) {
        resetDefaultInter();
    }
    /**
     * Returns early without a handler; currentSrc becomes the tag while pos becomes the position,
     * and the delay is fixed at 500 ms.
     */
    public static void showPostInterSafe(String pos,String currentSrc){
        MLog.info("show postInter:",pos);
        if(messageHandler == null) return;
        currentPosName = currentSrc;
        GameAdApi.defaultInterPos = pos;
        messageHandler.removeMessages(115);
        messageHandler.sendEmptyMessageDelayed(115,500);
    }
    /**
     * Applies the stored MUSIC_SW setting rather than flipping it: "1" in any case, or no stored
     * value, resumes; anything else pauses.
     */
    public static void toggleBackgroundMusic() {
        if (CacheDiskUtils.getInstance().getString("MUSIC_SW", "1").equalsIgnoreCase("1")) {
            BackgroundMusic.getInstance(SKUPlayerAcitvity.sInstance).resumeBackgroundMusic();
        } else {
            BackgroundMusic.getInstance(SKUPlayerAcitvity.sInstance).pauseBackgroundMusic();
        }
    }
    /**
     * Ad work through this field is skipped while it is null.
     */
    public static AdLifecycle adManager;

    /**
     * Pending reward callback: set by showRewardVideo and cleared after each result.
     */
    public static RewardListener rewardListener;

    static {
        new HashMap<>();
    }

    public static StubHelper pendingCallback;
}
