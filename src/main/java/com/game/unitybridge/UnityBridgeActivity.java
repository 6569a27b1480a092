/*
 * Hosts the Unity player and works as a two-way bridge between Unity script and the native
 * GameManager singleton. Calls from Unity arrive as public methods. Most of them forward straight
 * to GameManager, and those that touch the UI are reposted to the UI thread through
 * ThreadUtil.runOnUiThread. Results come back the other way as EventBus events: TaggedArgs,
 * ItemRecord and plain String. Subscribers receive them on the main thread and turn each into a
 * UnityPlayer.UnitySendMessage call whose payload is a delimited string. Android lifecycle
 * callbacks are mirrored into a LifecycleHelper, which also supplies this activity's Lifecycle.
 * Payment results are kept in three in-memory lists that Unity reads and clears by id.
 */
package com.game.unitybridge;

import app.remoteconfig.SplashConfig;
import app.core.facade.TextFacade;
import app.cache.util.AppLogger;
import app.cache.util.TextCodec;
import app.cache.util.ThreadUtil;
import ui.toast.DensityUtil2;
import app.core.msg.registry.ServiceRegistry;
import app.core.lib.msg.registry.services.CounterSnapshot;
import app.core.lib.msg.registry.services.UnityPauseHook;
import app.cdkey.ui.GameManager;
import app.cdkey.ui.ItemRecord;
import app.cdkey.ui.LifecycleHelper;
import app.cdkey.ui.TaggedArgs;
import app.launch2.ActivityDelegate;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.android.google.start.IStart;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so the subscriber methods only
 * fire between those two points. onCreate calls init() before the first onPause or onResume, and
 * that order is required because those overrides and the key handlers dereference the gameManager
 * field that init() assigns.
 */
public class UnityBridgeActivity extends UnityPlayerActivity implements LifecycleOwner, IStart {
    /**
     * Taps counted in the current two-second window of the hidden corner view added by test(). It
     * resets to 0 after the fifth tap and restarts at 1 when a tap lands outside the window.
     * onCreate zeroes it together with clickStartTime.
     */
    private int clickTime;
    // 首个点击时间
    private long clickStartTime;

    /**
     * Assigned in init() from GameManager.getInstance(). The lifecycle and key overrides read this
     * field, as does isExistModule, while the other bridge methods fetch the singleton again on
     * each call. Before init() runs it is null, and any of those readers would throw.
     */
    public GameManager gameManager;

    /**
     * Receives the lifecycle callbacks this activity overrides and owns the Lifecycle returned by
     * getLifecycle(). It is built in the field initializer with this activity, so it exists before
     * onCreate runs.
     */
    public LifecycleHelper gameLifecycle = new LifecycleHelper(this);
    /**
     * Tag for most AppLogger calls here, built once per instance from a decoded constant. A few
     * methods log under their own decoded tags instead.
     */
    private String TAG = StringDecoder2.decodeString(new byte[]{}, 91);


    /**
     * Item ids of the payments that PayResultCallUnity records under its first result code, kept
     * in arrival order. Unity reads them with GetPayList and removes one entry per call with
     * ClearPayList. The list lives only in this instance, so a recreated activity starts with an
     * empty one.
     */
    public ArrayList<Integer> payList = new ArrayList<>();

    /**
     * Each entry is the trade number followed by a decoded separator and the item id. Unity reads
     * the entries with GetLostTradeIdList and prunes them with ClearTradeIdList, which matches by
     * substring.
     */
    public ArrayList<String> tradeList = new ArrayList<>();
    /**
     * Holds the same trades as tradeList with the delivered data appended. Both lists are filled
     * together in PayResultCallUnity but cleared by separate methods. They only stay in step if
     * Unity clears each one.
     */
    public ArrayList<String> tradeInfoList = new ArrayList<>();

    public void showYXDebugDialog() {
        // Opens whatever ActivityDelegate is set up to open. init() has already handed this
        // activity to the same delegate.
        ActivityDelegate.getInstance().openActivity();
    }

    public void requestPermissions(String permissions) {
        // Only starts the request. The outcome returns through onRequestPermissionsResult, which
        // summarizes it for Unity.
        GameManager.getInstance().requestPermissions(permissions);
    }

    /**
     * Packs a permission result into JSON for Unity. The array holds one object per permission,
     * and the request code and the summary nResult are added as separate fields. permission and
     * grantResults are indexed together, so they must be the same length. Any exception while
     * building or sending is printed and nothing reaches Unity.
     */
    private void requestPermissionsCallUnity(int code, String[] permission, int[] grantResults, int nResult) {
        try {
            JSONObject jObject = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < permission.length; i++) {
                // Each element is parsed from text concatenated around the permission name and
                // grant value, so its shape depends entirely on the decoded fragments placed
                // around them.
                JSONObject jb = new JSONObject(StringDecoder.decodeString(new byte[]{}, 223) + permission[i] + StringDecoder.decodeString(new byte[]{}, 159) + grantResults[i] + StringDecoder2.decodeString(new byte[]{}, 47));
                jArray.put(jb);
            }
            // The request code, the summary value from onRequestPermissionsResult and the
            // per-permission array go under three decoded keys.
            jObject.put(StringDecoder2.decodeString(new byte[]{}, 245), code);
            jObject.put(StringDecoder2.decodeString(new byte[]{}, 202), nResult);
            jObject.put(StringDecoder2.decodeString(new byte[]{}, 139), jArray);
            AppLogger.logDebug(TAG, StringDecoder.decodeString(new byte[]{}, 111) + jObject.toString());

            // Sends the JSON text to the Unity object and method named by decoded strings. The
            // same text is logged just before this.
            UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 40), StringDecoder.decodeString(new byte[]{}, 247), jObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 结果：0 全部授予，1 拒绝且不再提示，2 拒绝，3 其他请求码
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code other than 1 is reported at once with summary 3 and returns without
        // calling super, so the superclass never sees those codes.
        if (requestCode != 1) {
            requestPermissionsCallUnity(requestCode, permissions, grantResults, 3);
            return;
        }
        // Summary 0 means no entry came back as -1 (denied). Otherwise only the rationale check on
        // permissions[0] chooses between 1 and 2. Example: grants [0, -1] with no rationale for
        // the first permission give 1. Below API 23, code 1 sends nothing to Unity and only
        // reaches super.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= 23) {
            int denied = 0;
            for (int i = 0; i < permissions.length; i++) {
                // One denied entry is enough. The loop does not stop early, but denied can only be
                // set to 1.
                if (grantResults[i] == -1) {
                    denied = 1;
                }
            }
            if (denied == 0) {
                requestPermissionsCallUnity(requestCode, permissions, grantResults, 0);
            } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                requestPermissionsCallUnity(requestCode, permissions, grantResults, 1);
            } else {
                requestPermissionsCallUnity(requestCode, permissions, grantResults, 2);
            }
        }
        // Only request code 1 reaches the superclass, and only after Unity has been notified.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void init() {
        // Called once from onCreate. It gives the delegate this activity, then gives GameManager a
        // context, then adds GameManager as an observer of the helper-owned lifecycle, so
        // GameManager follows the events forwarded below.
        ActivityDelegate.getInstance().setActivity(this);
        gameManager = GameManager.getInstance();
        gameManager.initContext(this);
        //将SDK generic注册到UnityBridgeActivity的生命周期内
        getLifecycle().addObserver(gameManager);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Returns the helper's Lifecycle rather than one of its own. Observers registered through
        // it, GameManager included, are therefore driven only by the helper, which the overrides
        // in this class feed.
        return gameLifecycle.getLifecycle();
    }

    public void setKeyEnable(boolean enable) {
        // Passes a delay of 0, while onResume passes 600. GameManager decides what the second
        // argument does.
        GameManager.getInstance().setKeyEnable(enable, 0);
    }

    public boolean getKeyEnable() {
        return GameManager.getInstance().getKeyEnable();
    }

    public String nativeGetConfigString() {
        // A synchronous getter. Unity receives the config text as the return value, on whatever
        // thread called it.
        return GameManager.getInstance().nativeGetConfigString();
    }

    public void getSurveyVerForNet() {
        // The survey and question methods below forward directly. Results that reach this activity
        // for them arrive later as event codes 16 and 13.
        GameManager.getInstance().getSurveyVerForNet();
    }

    public void getSurveyWinConfig() {
        GameManager.getInstance().getSurveyWinConfig();
    }

    public void openSurveyH5(String adId) {
        // Runs on the caller's thread, unlike the openUrl and web-page methods further down, which
        // are reposted to the UI thread.
        GameManager.getInstance().openSurveyH5(adId);
    }

    public int getSurveyResState() {
        return GameManager.getInstance().getSurveyResState();
    }

    public void getQuestionWinConfig() {
        GameManager.getInstance().getQuestionWinConfig();
    }

    public int getQuestionResState() {
        return GameManager.getInstance().getQuestionResState();
    }

    public void openQuestionH5(String adId) {
        GameManager.getInstance().openQuestionH5(adId);
    }

    public void setGameName(String gameName) {
        GameManager.getInstance().setGameName(gameName);
    }

    public void setAccountId(String id) {
        GameManager.getInstance().setAccountId(id);
    }

    public void accountLevelUnity(String level) {
        // Forwards the level text unchanged to a decoded Unity target. The TaggedArgs handler
        // calls it for codes 28 and 29.
        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 19) + level);
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 184), StringDecoder.decodeString(new byte[]{}, 178), "" + level);
    }

    /**
     * Sends an AB config string to Unity, with one exception: when config equals a decoded marker,
     * Unity is told nothing and a new request is made through ohayooGetAbConfig with a decoded
     * argument. Every other value, including an empty one, goes straight to Unity. config must not
     * be null, because equals is called on it.
     */
    public void abConfigCallUnity(String config) {
        AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 58) + config);
        if (config.equals(StringDecoder.decodeString(new byte[]{}, 83))) {
            AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 163));
            ohayooGetAbConfig(StringDecoder.decodeString(new byte[]{}, 143));
            return;
        }
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 21), StringDecoder2.decodeString(new byte[]{}, 158), config);
    }

    public void setSceneName(String name) {
        GameManager.getInstance().setSceneName(name);
    }

    public void setConsumeOrderSwitch(boolean consumeOrderSwitch) {
        GameManager.getInstance().setConsumeOrderSwitch(consumeOrderSwitch);
    }

    public boolean getConsumeOrderSwitch() {
        return GameManager.getInstance().getConsumeOrderSwitch();
    }

    public void setAuthForceClose(boolean close) {
        GameManager.getInstance().setAuthForceClose(close);
    }

    public void exposure(String adType, String adId) {
        GameManager.getInstance().exposure(adType, adId);
    }

    public int authState() {
        return GameManager.getInstance().authState();
    }

    public void setTrackArtifact(String artifact) {
        GameManager.getInstance().setTrackArtifact(artifact);
    }

    public void openAutoPos(String dialogName) {
        GameManager.getInstance().openAutoPos(dialogName);
    }

    public void closeAutoPos(String dialogName) {
        GameManager.getInstance().closeAutoPos(dialogName);
    }

    public void setNodeInfo(String info) {
        GameManager.getInstance().setNodeInfo(info);
    }

    public String getAutoNodeInfo() {
        return GameManager.getInstance().getAutoNodeInfo();
    }

    public void setPayZfbFirst() {
        GameManager.getInstance().setPayZfbFirst();
    }

    public void setPayWxFirst() {
        GameManager.getInstance().setPayWxFirst();
    }

    public void openClientCenter(String type, String token, boolean dispBtn) {
        GameManager.getInstance().openClientCenter(type, token, dispBtn);
    }

    public void ohayooSetInitCallback() {
        // Registers five empty strings through the same GameManager setter that ohayooInitCallBack
        // calls with real values for its first two types.
        GameManager.getInstance().ohayooSetInitCallback("", "", "", "", "");
    }

    public void ohayooInitCallBack(String type, String param, String param2, String param3, String param4) {
        AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 65) + type);
        // The type is matched against four decoded values. Each branch needs both the hard-coded
        // hash code and equals to agree, so if one of those decoded values changes without its
        // hash constant, that branch can never be taken.
        int hashCode = type.hashCode();
        int index;
        if (hashCode == -1580857465 && type.equals(StringDecoder.decodeString(new byte[]{}, 45))) {
            index = 0;
        } else if (hashCode == 1180292602 && type.equals(StringDecoder2.decodeString(new byte[]{}, 120))) {
            index = 1;
        } else if (hashCode == 48 && type.equals(StringDecoder.decodeString(new byte[]{}, 56))) {
            index = 2;
        } else if (hashCode == 49 && type.equals(StringDecoder.decodeString(new byte[]{}, 48))) {
            index = 3;
        } else {
            index = -1;
        }
        // Indexes 0 and 1 hand every parameter back to GameManager. Index 2 sends param and param2
        // to Unity joined by a decoded separator. Index 3 sends all four parameters joined by
        // decoded separators. An unmatched type sends only the type itself to Unity.
        switch (index) {
            case 0:
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 169));
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 17) + param);
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 13) + param2);
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 41) + param2);
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 10) + param2);
                // The same setter used by ohayooSetInitCallback, this time with the received
                // values. Nothing goes to Unity on this path.
                GameManager.getInstance().ohayooSetInitCallback(type, param, param2, param3, param4);
                break;
            case 1:
                AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 87));
                AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 143) + param);
                AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 224) + param2);
                GameManager.getInstance().ohayooSetInitCallback(type, param, param2, param3, param4);
                break;
            case 2:
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 121));
                // Two fields only: param, a decoded separator, then param2. param3 and param4 are
                // not sent.
                UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 223), StringDecoder.decodeString(new byte[]{}, 2), param + StringDecoder.decodeString(new byte[]{}, 66) + param2);
                break;
            case 3:
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 79));
                UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 140), StringDecoder2.decodeString(new byte[]{}, 127), param + StringDecoder2.decodeString(new byte[]{}, 53) + param2 + StringDecoder.decodeString(new byte[]{}, 95) + param3 + StringDecoder.decodeString(new byte[]{}, 136) + param4);
                break;
            default:
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 1));
                // The fallback sends the raw type. Unity can tell an unknown type apart only by
                // this target and method.
                UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 155), StringDecoder.decodeString(new byte[]{}, 6), type);
                break;
        }
    }

    public void hideUpdateWin() {
        GameManager.getInstance().hideUpdateWin();
    }

    public String getLaunchOption() {
        return GameManager.getInstance().getLaunchOption();
    }

    public void netCashLogin() {
        GameManager.getInstance().netCashLogin();
    }

    public void netCashEnterWallet() {
        GameManager.getInstance().netCashEnterWallet();
    }

    public void netCashCustomWithDraw(String util, float moeny) {
        GameManager.getInstance().netCashCustomWithDraw(util, moeny);
    }

    public void netCashWithdraw(int type, float money) {
        // Supplies a fixed decoded first argument and is otherwise the same as the three-argument
        // overload below. netCashLimitWithdraw follows the same pattern.
        GameManager.getInstance().netCashWithdraw(StringDecoder.decodeString(new byte[]{}, 3), type, money);
    }

    public void netCashWithdraw(String param, int type, float money) {
        GameManager.getInstance().netCashWithdraw(param, type, money);
    }

    public void netCashBindWX(String openId, String nick, String icon, String uuid) {
        GameManager.getInstance().netCashBindWX(openId, nick, icon, uuid);
    }

    public void netCashLimitWithdraw(int rmb, float count) {
        GameManager.getInstance().netCashLimitWithdraw(StringDecoder.decodeString(new byte[]{}, 165), rmb, count);
    }

    public void netCashLimitWithdraw(String param, int rmb, float count) {
        GameManager.getInstance().netCashLimitWithdraw(param, rmb, count);
    }

    public void netCashAwardCoins(int coins) {
        GameManager.getInstance().netCashAwardCoins(coins);
    }

    public void netCashGetCoins() {
        GameManager.getInstance().netCashGetCoins();
    }

    public void netCashGetUserInfo(String openId, String token) {
        GameManager.getInstance().netCashGetUserInfo(openId, token);
    }

    public void netCashBindAL(String id) {
        GameManager.getInstance().netCashBindAL(id);
    }

    public void netCashGetWithDrawConfig() {
        GameManager.getInstance().netCashGetWithDrawConfig();
    }

    public void netCashGetRecordRequire(String openId) {
        GameManager.getInstance().netCashGetRecordRequire(openId);
    }

    public void netCashGetRequireWithDraw(String openId, String alId, int type) {
        GameManager.getInstance().netCashGetRequireWithDraw(openId, alId, type);
    }

    public void netCashGetRequireWithDraw(String openId, String alId, float money) {
        GameManager.getInstance().netCashGetRequireWithDraw(openId, alId, money);
    }

    public void netCashGetPiggly() {
        GameManager.getInstance().netCashGetPiggly();
    }

    public void netCashGetPigglyInfo() {
        GameManager.getInstance().netCashGetPigglyInfo();
    }

    public void netCashWithDrawCoins(String token, int type, float coin) {
        GameManager.getInstance().netCashWithDrawCoins(token, type, coin);
    }

    public void netCashGetNewWithDraw(String openId, String alId, float money) {
        GameManager.getInstance().netCashGetNewWithDraw(openId, alId, money);
    }

    public void netCashQuickAward(int type, String param, int count) {
        GameManager.getInstance().netCashQuickAward(type, param, count);
    }

    public void netCashWXLogin(String openId, String nick, String icon, String uuid) {
        GameManager.getInstance().netCashWXLogin(openId, nick, icon, uuid);
    }

    public void openAd(String adPos, int adType, int position, int offsetX, int offsetY) {
        // Reposts GameManager.openAd to the UI thread through ThreadUtil and returns straight
        // away. Unity gets no value back here and cannot see when the ad call runs.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openAd(adPos, adType, position, offsetX, offsetY);
            }
        });
    }

    public void closeAd(String adId) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().closeAd(adId);
            }
        });
    }

    public void closeMSGAD(String param) {
        // Runs on the caller's thread, unlike closeAd just above, which is reposted to the UI
        // thread.
        GameManager.getInstance().closeMSGAD(param);
    }

    public void openAd(String adPos) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openAd(adPos);
            }
        });
    }

    public int getBannerHeight(String adId) {
        // A synchronous query. The height comes back as the return value on the calling thread.
        return GameManager.getInstance().getBannerHeight(adId);
    }

    public void openRank() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openRank();
            }
        });
    }

    public boolean isAdTypeExist(String adType) {
        return GameManager.getInstance().isAdTypeExist(adType);
    }

    public boolean isAdReady(String adId) {
        return GameManager.getInstance().isAdReady(adId);
    }

    /**
     * Page start and end calls are both reposted to the UI thread, so their order is kept only as
     * far as the UI thread's queue keeps the order of posting.
     */
    public void onPageStart(String pageName) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().onPageStart(pageName);
            }
        });
    }

    public void onPageEnd(String pageName) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().onPageEnd(pageName);
            }
        });
    }

    public int openDeepLink(String url) {
        // Returns GameManager's int result directly. openZfbDp reuses this call with a URL read
        // from assets.
        return GameManager.getInstance().openDeepLink(url);
    }

    public void openAppraise() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openAppraise();
            }
        });

    }

    public void openFeedback() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openFeedback();
            }
        });

    }

    public void openFeedback(String param) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openFeedback(param);
            }
        });
    }

    public void openFeedback(String param, String param2) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openFeedback(param, param2);
            }
        });
    }

    public void setDebug(boolean debug) {
        GameManager.getInstance().setDebug(debug);
    }

    public boolean grantedPermission(String permission) {
        return GameManager.getInstance().grantedPermission(permission);
    }

    public int getVideoLimitOpenNum() {
        return GameManager.getInstance().getVideoLimitOpenNum();
    }

    public String getDnid() {
        return GameManager.getInstance().getDnid();
    }

    public void share(HashMap<String, String> param) {
        // The map is captured by reference and read later on the UI thread, so changes the caller
        // makes before that run are seen by share.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().share(param);
            }
        });
    }

    /**
     * Flattens a JSON object into a string map. Each value is read with getString, so numbers and
     * nested objects arrive as their text form. Parsing happens on the calling thread and only the
     * GameManager call moves to the UI thread. Invalid JSON is printed and nothing is shared.
     */
    public void share(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            HashMap<String, String> map = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, jsonObject.getString(key));
            }
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameManager.getInstance().share(map);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getElapsedRealtime() {
        return GameManager.getInstance().getElapsedRealtime();
    }

    public String getXyxConfigString() {
        return GameManager.getInstance().getXyxConfigString();
    }

    public void openUserAgreement() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().openUserAgreement();
            }
        });

    }

    public void openPrivacyPolicy() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().openPrivacyPolicy();
            }
        });

    }

    public int openZfbDp() {
        // The deep-link URL comes from an asset file whose path is a decoded constant. Whatever
        // getAssetsFileData returns, empty text included, is passed on.
        String url = getAssetsFileData(StringDecoder.decodeString(new byte[]{}, 132));
        return GameManager.getInstance().openDeepLink(url);
    }

    public void orderPay(int itemId) {
        // Every orderPay overload runs its GameManager counterpart on the UI thread and returns
        // immediately. Payment outcomes that reach this activity arrive separately as TaggedArgs
        // code 11 and are handled by PayResultCallUnity.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId);
            }
        });

    }

    public void orderPay(String goodsId) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(goodsId);
            }
        });
    }

    public void orderPayWithType(int itemId, int goodsId, int count, String extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPayWithType(itemId, goodsId, count, extra);
            }
        });
    }

    public void orderPayWithType(String goodsId, int count, int payType, String extra) {
        // This String overload calls GameManager on the caller's thread. The int overload just
        // above, and every orderPay overload, go through the UI thread.
        GameManager.getInstance().orderPayWithType(goodsId, count, payType, extra);
    }

    public void orderPay(int itemId, int count) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId, count);
            }
        });
    }

    public void orderPay(int itemId, String extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId, extra);
            }
        });
    }

    public void orderPay(int itemId, int count, String extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId, count, extra);
            }
        });
    }

    public void orderPay(int itemId, int count, int payType, String extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId, count, payType, extra);
            }
        });
    }

    public void orderPay(int itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo) {
        // The long overloads pass their eight or nine fields straight through. The bank form
        // differs only in its final argument.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId, count, extra, code, pricePoint, orderId, productName, cpInfo);
            }
        });
    }

    public void orderPay(int itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo, String bank) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId, count, extra, code, pricePoint, orderId, productName, cpInfo, bank);
            }
        });
    }

    public void orderPay(int itemId, HashMap<String, String> extra) {
        // The map is captured by reference for the posted runnable, as in share.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(itemId, extra);
            }
        });
    }

    public void orderPay(HashMap<String, String> extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(extra);
            }
        });
    }

    public void orderPay(String goodsId, int count) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(goodsId, count);
            }
        });
    }

    public void orderPay(String goodsId, String extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(goodsId, extra);
            }
        });
    }

    public void orderPay(String goodsId, int count, String extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(goodsId, count, extra);
            }
        });
    }

    public void orderPay(String goodsId, int count, int payType, String extra) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(goodsId, count, payType, extra);
            }
        });
    }

    public void orderPay(String goodsId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(goodsId, count, extra, code, pricePoint, orderId, productName, cpInfo);
            }
        });
    }

    public void orderPay(String goodsId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo, String bank) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(goodsId, count, extra, code, pricePoint, orderId, productName, cpInfo, bank);
            }
        });
    }

    public void updateADCfg() {
        GameManager.getInstance().updateADCfg();
    }

    public void openWxCustomer(String itemId, String sign) {
        // GameManager answers through a callback, whose result text is parsed for two decoded
        // keys. If the first key is missing both values stay empty. If only the second is missing,
        // the id is kept and the URL stays empty. Event 22 is posted either way.
        GameManager.getInstance().openWxCustomer(itemId, sign, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String code) {
                String customerId = "";
                String customerUrl = "";
                try {
                    JSONObject jsonObject = new JSONObject(code);
                    customerId = jsonObject.getString(StringDecoder.decodeString(new byte[]{}, 184));
                    customerUrl = jsonObject.getString(StringDecoder.decodeString(new byte[]{}, 102));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posting instead of calling Unity directly sends delivery through the
                // ThreadMode.MAIN subscriber. That handler calls openWxCustomerResultCallUnity
                // with these two values in this order.
                EventBus.getDefault().post(new TaggedArgs(22, customerId, customerUrl));
            }
        });
    }

    public void openWxCustomerResultCallUnity(String customerId, String url) {
        // Joins the customer id and URL with a decoded separator. The log line uses a decoded tag
        // rather than TAG.
        StringBuilder sb = new StringBuilder();
        sb.append(customerId);
        sb.append(StringDecoder2.decodeString(new byte[]{}, 134));
        sb.append(url);
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 65), StringDecoder2.decodeString(new byte[]{}, 218) + sb.toString());
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 232), StringDecoder2.decodeString(new byte[]{}, 29), sb.toString());
    }

    public void pvpLogin(String userId, String nickName, String Avatar) {
        GameManager.getInstance().pvpLogin(userId, nickName, Avatar);
    }

    public void pvpAdReport(int code) {
        GameManager.getInstance().pvpAdReport(code);
    }

    public void pvpReceiveAward(String userIds) {
        GameManager.getInstance().pvpReceiveAward(userIds);
    }

    public void pvpWithDrawList(int page, int pageNum) {
        GameManager.getInstance().pvpWithDrawList(page, pageNum);
    }

    public void pvpWithDraw(String alId) {
        GameManager.getInstance().pvpWithDraw(alId);
    }

    public void pvpBindWX(String code, String nick, String icon) {
        GameManager.getInstance().pvpBindWX(code, nick, icon);
    }

    public void pvpGameStart(String userId) {
        GameManager.getInstance().pvpGameStart(userId);
    }

    public void pvpTicketReport(int param, int param2) {
        GameManager.getInstance().pvpTicketReport(param, param2);
    }

    public String getFeeInfoByType(int type) {
        return GameManager.getInstance().getFeeInfoByType(type);
    }

    public String getDefaultFeeInfo() {
        return GameManager.getInstance().getDefaultFeeInfo();
    }

    public int getDefaultPayType() {
        return GameManager.getInstance().getDefaultPayType();
    }

    public void notifyNotification(int hour, String content, long second, int minute, HashMap<String, String> intentMap) {
        // The map is captured by reference and read on the UI thread when the runnable runs.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().notifyNotification(hour, content, second, minute, intentMap);
            }
        });

    }

    public String[] GetLostTradeIdList() {
        // Copies tradeList into a fresh array, so Unity gets a snapshot that later additions or
        // removals do not change. Each entry is logged on the way. An empty list gives an empty
        // array.
        String[] result = new String[tradeList.size()];
        for (int i = 0; i < tradeList.size(); i++) {
            AppLogger.logDebug(TAG, StringDecoder.decodeString(new byte[]{}, 205) + tradeList.get(i));
            result[i] = tradeList.get(i);
        }
        return result;
    }

    public String[] GetLostTradeInfoList() {
        // Same snapshot copy as GetLostTradeIdList, for tradeInfoList and without logging.
        String[] result = new String[tradeInfoList.size()];
        for (int i = 0; i < tradeInfoList.size(); i++) {
            result[i] = tradeInfoList.get(i);
        }
        return result;
    }

    public void ClearTradeIdList(String id) {
        // Removes only the first entry that contains id anywhere in its text, then stops.
        // Duplicates need one call each, and when nothing matches the list is left unchanged.
        for (int i = 0; i < tradeList.size(); i++) {
            if (tradeList.get(i).contains(id)) {
                tradeList.remove(i);
                break;
            }
        }
    }

    public void ClearTradeInfoList(String id) {
        // Same first-substring-match removal as ClearTradeIdList, applied to tradeInfoList.
        // Clearing one list does not touch the other.
        for (int i = 0; i < tradeInfoList.size(); i++) {
            if (tradeInfoList.get(i).contains(id)) {
                tradeInfoList.remove(i);
                break;
            }
        }
    }

    public int[] GetPayList() {
        // Unboxes payList into a primitive array for Unity. With nothing pending it returns an
        // empty array.
        int[] tpayList = new int[payList.size()];
        for (int i = 0; i < payList.size(); i++) {
            tpayList[i] = payList.get(i);
        }
        return tpayList;
    }

    public void ClearPayList(int amount) {
        // The Integer from the list is unboxed for the == comparison, so large values compare by
        // value. remove(i) takes an int, so it removes by index. Example: [6, 6, 9] with amount 6
        // becomes [6, 9].
        for (int i = 0; i < payList.size(); i++) {
            if (payList.get(i) == amount) {
                payList.remove(i);
                break;
            }
        }
    }

    public String getCLsn() {
        return GameManager.getInstance().getCLsn();
    }

    public String getSignature() {
        return GameManager.getInstance().getSignature();
    }

    public String getChannel() {
        return GameManager.getInstance().getChannel();
    }

    public String getSubChannel() {
        return GameManager.getInstance().getSubChannel();
    }

    public String getOaid() {
        return GameManager.getInstance().getOaid();
    }

    public void TJChargeResult(String param) {
        GameManager.getInstance().TJChargeResult(param);
    }

    public void TJPayCharge(String param, int num, int priderId) {
        // Uses GameManager's default pay type in place of one supplied by the caller, and passes
        // num and priderId through unchanged.
        GameManager.getInstance().reportPayResult(param, GameManager.getInstance().getDefaultPayType(), num, priderId);
    }

    public void TJCustomEvent(String param) {
        GameManager.getInstance().TJCustomEvent(param);
    }

    public void TJCustomEvent(String param, String value) {
        GameManager.getInstance().TJCustomEvent(param, value);
    }

    public void TJCustomEvent(String param, HashMap<String, String> map) {
        GameManager.getInstance().TJCustomEvent(param, map);
    }

    public void TJEventValue(String param, HashMap<String, String> map, int value) {
        GameManager.getInstance().TJEventValue(param, map, value);
    }

    /**
     * Turns a JSON object into a string map and skips empty keys. A value of -1 routes to
     * TJCustomEvent with the map; any other value routes to TJEventValue. Example: json {"a":"1"}
     * with value -1 becomes TJCustomEvent(param, {a=1}). Empty or null json does nothing, and
     * parse errors are printed and swallowed.
     */
    public void TJEventValue(String param, String json, int value) {
        try {
            if (!TextUtils.isEmpty(json)) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(json);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String string = jsonObject.getString(key);
                    if (!TextUtils.isEmpty(key)) {
                        map.put(key, string);
                    }
                }
                if (value == -1) {
                    GameManager.getInstance().TJCustomEvent(param, map);
                } else {
                    GameManager.getInstance().TJEventValue(param, map, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void TJPay(double value, double quantity, int channelCode) {
        GameManager.getInstance().TJPay(value, quantity, channelCode);
    }

    public void TJPay(String value, String quantity, int channelCode) {
        // Both strings are parsed with Double.parseDouble before the call. A non-numeric or null
        // string throws out of this method, because nothing here catches it. The string
        // TJPayAndBuy overload behaves the same way.
        GameManager.getInstance().TJPay(Double.parseDouble(value), Double.parseDouble(quantity), channelCode);
    }

    public void TJPayAndBuy(double total, String item, int itemNumber, double priceInObtain, int coinType) {
        GameManager.getInstance().TJPayAndBuy(total, item, itemNumber, priceInObtain, coinType);
    }

    public void TJPayAndBuy(String total, String item, int itemNumber, String priceInObtain, int coinType) {
        GameManager.getInstance().TJPayAndBuy(Double.parseDouble(total), item, itemNumber, Double.parseDouble(priceInObtain), coinType);
    }

    public void TJProfileSignIn(String userId, String provider) {
        GameManager.getInstance().profileSignIn(userId, provider);
    }

    public void TJProfileSignOff() {
        GameManager.getInstance().profileSignOff();
    }

    public void TJBonus(double coins, int source) {
        GameManager.getInstance().bonus(coins, source);
    }

    public void TJBonus(String item, int itemNumber, double coins, int source) {
        GameManager.getInstance().bonus(item, itemNumber, coins, source);
    }

    public void TJBuy(String item, int itemNumber, double priceInObtain) {
        GameManager.getInstance().buy(item, itemNumber, priceInObtain);
    }

    public void TJUse(String item, int itemNumber, double priceInObtain) {
        GameManager.getInstance().use(item, itemNumber, priceInObtain);
    }

    public void shockPhone() {
        GameManager.getInstance().shockPhone();
    }

    public void shockPhoneTime(long ms) {
        GameManager.getInstance().shockPhoneTime(ms);
    }

    public boolean isPayReady() {
        return GameManager.getInstance().isPayReady();
    }

    public void openDB() {
        GameManager.getInstance().openDB();
    }

    public void openUserAgreementByWeb() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().openUserAgreementByWeb();
            }
        });
    }

    public void finishLevel(String itemId, String levelName) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().finishLevel(itemId, levelName);
            }
        });
    }

    public void startLevel(String itemId) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().startLevel(itemId);
            }
        });
    }

    public void failLevel(String itemId, String levelName) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().failLevel(itemId, levelName);
            }
        });
    }

    public boolean redeemEnable() {
        return GameManager.getInstance().redeemEnable();
    }

    public void useCDKey(String key) {
        GameManager.getInstance().useCDKey(key);
    }

    public boolean CDKeyIsSupport() {
        return GameManager.getInstance().CDKeyIsSupport();
    }

    public void showCdKeyDialog(String text) {
        GameManager.getInstance().showCdKeyDialog(text);
    }

    public void pullLaunchAppList(String param) {
        GameManager.getInstance().pullLaunchAppList(param);
    }

    public boolean isBillingPointExist(String id) {
        return GameManager.getInstance().isBillingPointExist(id);
    }

    public boolean getAuditSwitch() {
        return GameManager.getInstance().getAuditSwitch();
    }

    public void downloadApp(String param) {
        GameManager.getInstance().downloadApp(param);
    }

    public void kafkaReport(int code, String param) {
        GameManager.getInstance().kafkaReport(code, param);
    }

    public void certification(String realName, String id) {
        GameManager.getInstance().certification(realName, id);
    }

    public void login(int code) {
        // Only the success flag is forwarded, as event code 0. The user info string in the
        // callback is not passed on.
        GameManager.getInstance().login(code, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean isSuc, String userInfo) {
                EventBus.getDefault().post(new TaggedArgs(0, isSuc));
            }
        });
    }

    public void loginAndGetUserInfo(int code) {
        // Posts code 2. The handler treats codes 1 and 2 the same way, so Unity receives the same
        // kind of message as from getUserInfo.
        GameManager.getInstance().loginAndGetUserInfo(code, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean isSuc, String userInfo) {
                EventBus.getDefault().post(new TaggedArgs(2, isSuc, userInfo));
            }
        });
    }

    public void getUserInfo(int code) {
        // Posts code 1 with the success flag and user info, which ends in
        // getUserInfoResultCallUnity.
        GameManager.getInstance().getUserInfo(code, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean isSuc, String userInfo) {
                EventBus.getDefault().post(new TaggedArgs(1, isSuc, userInfo));
            }
        });
    }

    public void getWeChatInfo(int code) {
        GameManager.getInstance().getWeChatInfo(code);
    }

    public String getConfigValue(String key) {
        return GameManager.getInstance().getConfigValue(key);
    }

    public String getConfigVigameValue(String key) {
        return GameManager.getInstance().getConfigVigameValue(key);
    }

    public int getMarketType() {
        return GameManager.getInstance().getMarketType();
    }

    public void openActivityNotice() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().openActivityNotice();
            }
        });
    }

    public void openExitGame() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openExitGame();
            }
        });
    }

    public void openMoreGame() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMoreGame();
            }
        });
    }

    public boolean isMoreGameBtn() {
        return GameManager.getInstance().isMoreGameBtn();
    }

    public void openUrl(String url) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openUrl(url);
            }
        });
    }

    public void openDialogWeb(String title, String url) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openDialogWeb(title, url);
            }
        });
    }

    public void openActivityWeb(String title, String url) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openActivityWeb(title, url);
            }
        });
    }

    public void sumbitRankData(String data1, int data2, int data3, int data4, int data5) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().sumbitRankData(data1, data2, data3, data4, data5);
            }
        });
    }

    public String getAndroidId() {
        return GameManager.getInstance().getAndroidId();
    }

    public void reportUserDataCallUnity(String param, int code, String map) {
        AppLogger.logDebugTag(TAG, map);
        // Code 0 selects one decoded result word and any other code selects the other. The payload
        // is param, the result word and map joined with '#'.
        String result = code == 0 ? StringDecoder.decodeString(new byte[]{}, 108) : StringDecoder.decodeString(new byte[]{}, 144);
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 156), StringDecoder.decodeString(new byte[]{}, 94), param + "#" + result + "#" + map);
    }

    public void openInnerUrl(String url) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openInnerUrl(url);
            }
        });
    }

    public String getUnshippedOrderList() {
        return GameManager.getInstance().getUnshippedOrderList();
    }

    public void getUnshippedOrderListInThread() {
        // Returns nothing to the caller, unlike getUnshippedOrderList above, which returns its
        // text synchronously.
        GameManager.getInstance().getUnshippedOrderListInThread();
    }

    public String consumePayOrder(String userId) {
        return GameManager.getInstance().consumePayOrder(userId);
    }

    public void replenishmentPayOrder() {
        GameManager.getInstance().replenishmentPayOrder();
    }

    public int getMusicVolume() {
        return GameManager.getInstance().getMusicVolume();
    }

    public String getPrjid() {
        return GameManager.getInstance().getPrjid();
    }

    public boolean isSupportSocialAgent(int id) {
        return GameManager.getInstance().isSupportSocialAgent(id);
    }

    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String balance, int vip, int partyId, String partyName) {
        GameManager.getInstance().reportUserGameInfo(roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyId, partyName);
    }

    public String getImsi() {
        return GameManager.getInstance().getImsi();
    }

    public void inviteLogin() {
        GameManager.getInstance().inviteLogin();
    }

    public void inviteBindWX(String weXinId, String nickName, String iconUrl, String phone) {
        GameManager.getInstance().inviteBindWX(weXinId, nickName, iconUrl, phone);
    }

    public void inviteWithDraw(int tempType, float amount) {
        GameManager.getInstance().inviteWithDraw(tempType, amount);
    }

    public void inviteGetRankInfo() {
        GameManager.getInstance().inviteGetRankInfo();
    }

    public void inviteShare() {
        GameManager.getInstance().inviteShare();
    }

    public void inviteVisit() {
        GameManager.getInstance().inviteVisit();
    }

    public void inviteADReport(int showType) {
        GameManager.getInstance().inviteADReport(showType);
    }

    public void invitePassReport(int showType) {
        GameManager.getInstance().invitePassReport(showType);
    }

    public void getMailConfig(String param) {
        GameManager.getInstance().getMailConfig(param);
    }

    public void getUserSysInfo(String param) {
        GameManager.getInstance().getUserSysInfo(param);
    }

    public String getImei() {
        return GameManager.getInstance().getImei();
    }

    public void openActivityPage() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openActivityPage();
            }
        });
    }

    public int getButtonType(int tempType) {
        return GameManager.getInstance().getButtonType(tempType);
    }

    public void getBlackConfig(String param) {
        GameManager.getInstance().getBlackConfig(param);
    }

    public void reportUserData(String param) {
        GameManager.getInstance().reportUserData(param);
    }

    public void getInviteInfo() {
        GameManager.getInstance().getInviteInfo();
    }

    public void getInviteDrawList(int page, int pageNum) {
        GameManager.getInstance().getInviteDrawList(page, pageNum);
    }

    public boolean isSupportExit() {
        return GameManager.getInstance().isSupportExit();
    }


    public void getInviteDevoteList(int page, int pageNum) {
        GameManager.getInstance().getInviteDevoteList(page, pageNum);
    }

    public int getIsHarmonyOs() {
        return GameManager.getInstance().getIsHarmonyOs();
    }

    public void getVerForNet() {
        GameManager.getInstance().getVerForNet();
    }

    public String getUpdateInfo() {
        return GameManager.getInstance().getUpdateInfo();
    }

    public boolean isPatch() {
        return GameManager.getInstance().isPatch();
    }

    public int getHideAdFlag() {
        return GameManager.getInstance().getHideAdFlag();
    }

    public void setHideAdFlag(int flag) {
        GameManager.getInstance().setHideAdFlag(flag);
    }

    public void getGameNoticeConfig() {
        GameManager.getInstance().getGameNoticeConfig();
    }

    public void getLoginNoticeConfig() {
        GameManager.getInstance().getLoginNoticeConfig();
    }

    public String getAdPositionParam(String temp, String key) {
        return GameManager.getInstance().getAdPositionParam(temp, key);
    }

    public String getCustomSwitch(String key) {
        return GameManager.getInstance().getCustomSwitch(key);
    }


    public void initGameConfig(int adBusinessId) {
        GameManager.getInstance().initGameConfig(adBusinessId);
    }

    public void checkAndShowDialogIfBlacklist() {
        GameManager.getInstance().checkAndShowDialogIfBlacklist();
    }

    public boolean isAdBeOpenInLevel(String tempName, int stageGrade) {
        return GameManager.getInstance().isAdBeOpenInLevel(tempName, stageGrade);
    }

    public void updateOrderState(String userId) {
        GameManager.getInstance().updateOrderState(userId);
    }

    public void updateOrderStateV3(String userId) {
        GameManager.getInstance().updateOrderStateV3(userId);
    }

    public void getProdouctData() {
        GameManager.getInstance().getProdouctData();
    }

    public void getProdouctDataV3() {
        GameManager.getInstance().getProdouctDataV3();
    }

    public void getOrderData(String param) {
        GameManager.getInstance().getOrderData(param);
    }

    public void getOrderDataV3(String param) {
        GameManager.getInstance().getOrderDataV3(param);
    }

    public void getLostOrderData() {
        GameManager.getInstance().getLostOrderData();
    }

    public void getLostOrderDataV3() {
        GameManager.getInstance().getLostOrderDataV3();
    }

    public String getDefaultFeeItem(int pType) {
        return GameManager.getInstance().getDefaultFeeItem(pType);
    }

    public String getDefaultFeeItem(String pType) {
        return GameManager.getInstance().getDefaultFeeItem(pType);
    }

    public String getFeeItemByTypeAndId(int pType, int pIndex) {
        return GameManager.getInstance().getFeeItemByTypeAndId(pType, pIndex);
    }

    public String getFeeItemByTypeAndId(int pType, String pId) {
        return GameManager.getInstance().getFeeItemByTypeAndId(pType, pId);
    }

    public void getCashConfig() {
        GameManager.getInstance().getCashConfig();
    }

    public void setTjParameter(String param) {
        GameManager.getInstance().setTjParameter(param);
    }

    public void getIntegralData() {
        GameManager.getInstance().getIntegralData();
    }

    public void getReportUserData() {
        GameManager.getInstance().getReportUserData();
    }


    public void reportIntegral(String param) {
        GameManager.getInstance().reportIntegral(param);
    }

    public void openIntegralActivity() {
        GameManager.getInstance().openIntegralActivity();
    }

    public void reportBalance(int param, int param2) {
        GameManager.getInstance().reportBalance(param, param2);
    }

    public void openNewIntegralActivity(String param) {
        GameManager.getInstance().openNewIntegralActivity(param);
    }

    public void openNewIntegralActivityV3(String param) {
        GameManager.getInstance().openNewIntegralActivityV3(param);
    }

    public void openMiniProgram(String appid, String path) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMiniProgram(appid, path);
            }
        });
    }

    public void openMarket(String pkgName) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMarket(pkgName);
            }
        });
    }

    public void openMarketPlus(String pkgName, String price) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMarketPlus(pkgName, price);
            }
        });
    }

    public void setLogFlag(boolean param) {
        GameManager.getInstance().setLogFlag(param);
    }

    public void cashMoney(int type, String appId, String orderId, float money, int pid) {
        GameManager.getInstance().cashMoney(type, appId, orderId, money, pid);
    }

    public int getGiftCtrlFlagUse(int param) {
        return GameManager.getInstance().getGiftCtrlFlagUse(param);
    }

    public void setCommonParameter(String param) {
        GameManager.getInstance().setCommonParameter(param);
    }

    public void checkOrderId(String orderId) {
        GameManager.getInstance().checkOrderId(orderId);
    }

    public int getNetState() {
        return GameManager.getInstance().getNetState();
    }

    public void reportAbTestAction(String action) {
        GameManager.getInstance().reportAbTestAction(action);
    }

    public boolean identityCardVerification(String param) {
        return GameManager.getInstance().identityCardVerification(param);
    }

    public int getChargeStatus() {
        return GameManager.getInstance().getChargeStatus();
    }

    public String getIp() {
        return GameManager.getInstance().getIp();
    }

    public boolean isExistModule(String param) {
        // Reads the gameManager field instead of getInstance(), so it needs init() to have run
        // first.
        return gameManager.isExistModule(param);
    }

    public String getAppid() {
        return GameManager.getInstance().getAppid();
    }

    public String getBuyChannel() {
        return GameManager.getInstance().getBuyChannel();
    }

    public String getBuyUserId() {
        return GameManager.getInstance().getBuyUserId();
    }

    public void openQuestionnaire(String param) {
        GameManager.getInstance().openQuestionnaire(param);
    }

    public String getLsn() {
        return GameManager.getInstance().getLsn();
    }

    public void getAccountLevel() {
        GameManager.getInstance().getAccountLevel();
    }

    public void setDomainType(int level) {
        GameManager.getInstance().setDomainType(level);
    }

    public int getCurBatteryLev() {
        return GameManager.getInstance().getCurBatteryLev();
    }

    public String getAppName() {
        return GameManager.getInstance().getAppName();
    }

    public String getUuid() {
        return GameManager.getInstance().getUuid();
    }

    public String getRedPacketSwitch() {
        return GameManager.getInstance().getRedPacketSwitch();
    }

    public void setALiYunUpData(String param) {
        GameManager.getInstance().setALiYunUpData(param);
    }

    public String getOpenGLVersion() {
        return GameManager.getInstance().getOpenGLVersion();
    }

    public String getTasksActvitys() {
        return GameManager.getInstance().getTasksActvitys();
    }

    public boolean openNotificationSettings() {
        return GameManager.getInstance().openNotificationSettings();
    }

    public String wordFilter(String content) {
        return GameManager.getInstance().wordFilter(content);
    }

    public void wordFilterUpdate() {
        GameManager.getInstance().wordFilterUpdate();
    }

    public void getHbGroupMsg(int groupId, String userId) {
        GameManager.getInstance().getHbGroupMsg(groupId, userId);
    }

    public void closeAccount() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().closeAccount();
            }
        });
    }

    public void applicationExit() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().applicationExit();
            }
        });
    }

    public void openUserAgreementNoCompany() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().openUserAgreementNoCompany();
            }
        });
    }

    public boolean checkHasCutout() throws IllegalAccessException, InvocationTargetException {
        // The reflection exceptions declared by GameManager's call reach the caller unchanged.
        // getScreenSafeRect behaves the same way.
        return GameManager.getInstance().checkHasCutout();
    }

    // 获取安全区域
    public String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        return GameManager.getInstance().getScreenSafeRect();
    }

    public void openYsAd(String param, int operation, int adType, int left, int bottom) {
        // This five-argument form calls openYsAd. The six-argument form with width and height
        // calls openYsAdLimitSize instead. Both run on the UI thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().openYsAd(param, operation, left, bottom);
            }
        });
    }

    public void openYsAd(String param, int operation, int left, int bottom, int width, int height) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GameManager.getInstance().openYsAdLimitSize(param, operation, left, bottom, width, height);
            }
        });
    }

    public String getAssetsFileData(String path) {
        // A synchronous read through GameManager. openZfbDp uses it to get its deep-link URL.
        return GameManager.getInstance().getAssetsFileData(path);
    }

    public void showMsgAD(String param, String output) {
        GameManager.getInstance().showMsgAD(param, output);
    }

    public void xyxAdClickExposure(boolean tempId, String param) {
        GameManager.getInstance().xyxAdClickExposure(tempId, param);
    }

    public void ohayooGetAbConfig(String param) {
        // Also called from abConfigCallUnity when the received config equals its decoded marker.
        GameManager.getInstance().ohayooGetAbConfig(param);
    }

    public void authCertifyCallUnity(String param) {
        // Reports a certification result to Unity as code, the original param and a type, joined
        // with decoded separators. code starts at 1 and type at 0. code is read only when the
        // outer object has the expected field. type is read only when code is 0 and a nested data
        // string, decoded with TextCodec, holds its own type field. Example: code 5 sends 5 and
        // type 0.
        AppLogger.logDebugTag(TAG, param);
        if (!TextUtils.isEmpty(param)) {
            int code = 1;
            int type = 0;
            // Set only by the JSONException catch below. It chooses the message that sends a fixed
            // type of "0".
            boolean jsonError = false;
            try {
                try {
                    JSONObject json = new JSONObject(param);
                    if (json.has(StringDecoder.decodeString(new byte[]{}, 123))) {
                        code = json.getInt(StringDecoder.decodeString(new byte[]{}, 247));
                        if (code == 0 && json.has(StringDecoder2.decodeString(new byte[]{}, 219))) {
                            String dataJson = json.getString(StringDecoder.decodeString(new byte[]{}, 238));
                            dataJson = TextCodec.decode(dataJson);
                            JSONObject dataObj = new JSONObject(dataJson);
                            if (dataObj.has(StringDecoder2.decodeString(new byte[]{}, 183))) {
                                type = dataObj.getInt(StringDecoder.decodeString(new byte[]{}, 42));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON does not propagate. code keeps whatever value it had reached,
                    // and the message below sends type "0".
                    jsonError = true;
                    AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{126, -48, 78, -85, 59, -74, 94, -16, 84, -68, 19, -110, 119, -45, 98, -118, 62, -101, 116, -56, 68, -94, 55, -121, 97, -20, 66, -86, 13, -82, 72, -42, 70, -93, 31, -99, 120, -64, 120, -105, 43, -86}, 155));
                }
            } catch (Throwable e) {
                // For any other failure, such as a runtime exception from TextCodec, Unity still
                // gets a message with type "0" before the throwable is rethrown to the caller.
                UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 211), StringDecoder.decodeString(new byte[]{}, 204), code + StringDecoder.decodeString(new byte[]{}, 159) + param + StringDecoder.decodeString(new byte[]{}, 99) + "0");
                throw e;
            }
            if (jsonError) {
                UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 18), StringDecoder.decodeString(new byte[]{}, 30), code + StringDecoder2.decodeString(new byte[]{}, 140) + param + StringDecoder2.decodeString(new byte[]{}, 7) + "0");
            } else {
                UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 38), StringDecoder.decodeString(new byte[]{}, 167), code + StringDecoder.decodeString(new byte[]{}, 107) + param + StringDecoder.decodeString(new byte[]{}, 238) + type);
            }
            return;
        }
        // An empty or null param skips parsing. Unity gets the param placed between two decoded
        // fragments.
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 30), StringDecoder.decodeString(new byte[]{}, 27), StringDecoder.decodeString(new byte[]{}, 105) + param + StringDecoder2.decodeString(new byte[]{}, 81));
    }

    public void PayResultCallUnity(String pCode, String pId, String pGetData, String pTradeNo) {
        // pCode is compared with three decoded codes. The first code records the trade: the item
        // id goes to payList when it parses as an int, and tradeList and tradeInfoList always gain
        // an entry. All three codes append a decoded separator and pGetData to pId. pCode must not
        // be null.
        if (pCode.equals(StringDecoder.decodeString(new byte[]{}, 64))) {
            try {
                // A non-numeric id is only logged for payList. The two trade lists still get their
                // entries, so the three lists can end up with different lengths.
                int temPid = Integer.parseInt(pId);
                payList.add(temPid);
            } catch (NumberFormatException e) {
                AppLogger.logDebug(TAG, StringDecoder2.decodeString(new byte[]{}, 26) + pId);
            }
            tradeList.add(pTradeNo + StringDecoder2.decodeString(new byte[]{}, 123) + pId);
            tradeInfoList.add(pTradeNo + StringDecoder2.decodeString(new byte[]{}, 220) + pId + StringDecoder.decodeString(new byte[]{}, 70) + pGetData);
            AppLogger.logDebug(TAG, StringDecoder2.decodeString(new byte[]{}, 240) + pTradeNo + StringDecoder.decodeString(new byte[]{}, 75) + pId + StringDecoder.decodeString(new byte[]{}, 211) + pGetData);
            pId += StringDecoder.decodeString(new byte[]{}, 148);
            pId += pGetData;
        } else if (pCode.equals(StringDecoder.decodeString(new byte[]{}, 223))) {
            pId += StringDecoder.decodeString(new byte[]{}, 40);
            pId += pGetData;
        } else if (pCode.equals(StringDecoder.decodeString(new byte[]{}, 181))) {
            pId += StringDecoder.decodeString(new byte[]{}, 27);
            pId += pGetData;
        } else {
            // Any other code drops both the id and the data, so Unity receives only the separator
            // and the trade number.
            pId = "";
        }
        // Every branch ends up here, so the trade number always comes last in the payload.
        pId += StringDecoder.decodeString(new byte[]{}, 117);
        pId += pTradeNo;

        AppLogger.logDebug(TAG, StringDecoder.decodeString(new byte[]{}, 2) + pId);
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 211), StringDecoder.decodeString(new byte[]{}, 142), pId);
    }

    public void loginResultCallUnity(boolean isSuc) {
        // Maps the boolean to one of two decoded words. No other detail about the login reaches
        // Unity.
        String message = isSuc ? StringDecoder2.decodeString(new byte[]{}, 122) : StringDecoder.decodeString(new byte[]{}, 84);
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 139), StringDecoder.decodeString(new byte[]{}, 115), message);
    }

    public void getUserInfoResultCallUnity(boolean isSuc, String userInfo) {
        // userInfo is always sent, followed by a decoded suffix that marks success or failure.
        String message = isSuc ? userInfo + StringDecoder2.decodeString(new byte[]{}, 191) : userInfo + StringDecoder.decodeString(new byte[]{}, 28);
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 50), StringDecoder.decodeString(new byte[]{}, 188) + message);
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 159), StringDecoder.decodeString(new byte[]{}, 190), message);
    }

    public void requestGetSceneNameCallUnity() {
        // Sends an empty payload. Unity is only being asked to act, as with
        // requestGetNodeInfoCallUnity.
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 107), StringDecoder.decodeString(new byte[]{}, 236), "");
    }

    public void requestHbGroupInfoCallUnity(int groupId, String peopleInfo, String msgInfo) {
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 127), StringDecoder.decodeString(new byte[]{}, 145), groupId + StringDecoder.decodeString(new byte[]{}, 12) + peopleInfo + StringDecoder2.decodeString(new byte[]{}, 214) + msgInfo);
    }

    public void requestNetCashInfoCallUnity(int id, String cashCount, String wxInfo) {
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 160), StringDecoder.decodeString(new byte[]{}, 20), id + StringDecoder.decodeString(new byte[]{}, 68) + cashCount + StringDecoder.decodeString(new byte[]{}, 85) + wxInfo);
    }

    public void requestPushInfoCallUnity(boolean isSuc) {
        String message = isSuc ? StringDecoder.decodeString(new byte[]{}, 233) : StringDecoder.decodeString(new byte[]{}, 94);
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 167), StringDecoder2.decodeString(new byte[]{}, 18), message);
    }

    public void requestGameParamCallUnity(String name, int param) {
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 218), StringDecoder2.decodeString(new byte[]{}, 186), "" + param);
    }

    public void requestPvpInfoCallUnity(int rank, String nickname, String avatar) {
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 147), StringDecoder.decodeString(new byte[]{}, 42), rank + StringDecoder.decodeString(new byte[]{}, 190) + nickname + StringDecoder.decodeString(new byte[]{}, 214) + avatar);
    }

    public void requestCashInfoCallUnity(int id, int count, String data) {
        // The payload starts with data, then puts id and count after it. That is a different order
        // from the parameter list.
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 172), StringDecoder.decodeString(new byte[]{}, 0), data + StringDecoder.decodeString(new byte[]{}, 26) + id + StringDecoder2.decodeString(new byte[]{}, 255) + count);
    }

    public void coolSplashCallUnity(String flag, String packageid) {
        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 33) + flag + StringDecoder.decodeString(new byte[]{}, 239) + packageid);
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 145), StringDecoder.decodeString(new byte[]{}, 243), flag + StringDecoder2.decodeString(new byte[]{}, 15) + packageid);
    }

    public void requestApkUpdateCallUnity(String code) {
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 30), StringDecoder.decodeString(new byte[]{}, 64), code);
    }

    public void requestSurveyCallUnity(String flag, String status) {
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 96), StringDecoder.decodeString(new byte[]{}, 158), flag + StringDecoder.decodeString(new byte[]{}, 113) + status);
    }

    public void requestQuestionCallUnity(String flag, String status) {
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 224), StringDecoder2.decodeString(new byte[]{}, 184), flag + StringDecoder2.decodeString(new byte[]{}, 33) + status);
    }

    public void requestIntegralDataCallUnity(String status, String resp) {
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 208), StringDecoder.decodeString(new byte[]{}, 199), status + StringDecoder.decodeString(new byte[]{}, 197) + resp);
    }

    public void requestCDKeyCallUnity(String code, String count, String msg) {
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 2), StringDecoder.decodeString(new byte[]{}, 34), code + StringDecoder.decodeString(new byte[]{}, 18) + count + StringDecoder2.decodeString(new byte[]{}, 250) + msg);
    }

    public void requestInviteInfoCallUnity(int countNum, String code, String msg) {
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 22), StringDecoder.decodeString(new byte[]{}, 45), countNum + StringDecoder.decodeString(new byte[]{}, 247) + code + StringDecoder.decodeString(new byte[]{}, 16) + msg);
    }

    public void requestGetNodeInfoCallUnity() {
        AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 249), StringDecoder.decodeString(new byte[]{}, 107));
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 163), StringDecoder2.decodeString(new byte[]{}, 204), "");
    }

    public void questionnaireUnity(boolean res) {
        AppLogger.logDebugTag(TAG, StringDecoder2.decodeString(new byte[]{}, 211) + res);
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 39), StringDecoder2.decodeString(new byte[]{}, 194), "" + res);
    }

    public void unshippedCallUnity(String result, String msg) {
        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 205) + result + StringDecoder2.decodeString(new byte[]{}, 66) + msg);
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 217), StringDecoder.decodeString(new byte[]{}, 192), StringDecoder2.decodeString(new byte[]{}, 165) + result + StringDecoder2.decodeString(new byte[]{}, 205) + msg);
    }

    public void onAdStart(boolean isVideo, String adId) {
        // The payload is the text true or false, a decoded separator, then the ad id.
        String flag = Boolean.toString(isVideo) + StringDecoder.decodeString(new byte[]{}, 229) + adId;
        AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 59), StringDecoder.decodeString(new byte[]{}, 252) + flag);
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 2), StringDecoder.decodeString(new byte[]{}, 92), flag);
    }

    public void AdResultCall(boolean isClick, ItemRecord itemRecord) {
        // Sends two messages. The first is String.format of the record's fields with isClick
        // second, using a decoded pattern. The second is the record's toString. The pattern must
        // match these eight arguments in this order: a placeholder with no argument throws, and
        // extra arguments are ignored.
        String data = String.format(StringDecoder2.decodeString(new byte[]{}, 164), itemRecord.getName(), isClick, itemRecord.getVersion(), itemRecord.getDisplayText(), itemRecord.getAuthor(), itemRecord.getUrl(), itemRecord.getCategory(), itemRecord.getEnabled());

        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 19), StringDecoder.decodeString(new byte[]{}, 166), data);
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 191), StringDecoder2.decodeString(new byte[]{}, 62), itemRecord.toString());
    }

    public void AdClickedCall(String arg) {
        UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 46), StringDecoder2.decodeString(new byte[]{}, 176), arg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(ItemRecord itemRecord) {
        // Main-thread handler for ItemRecord events. Size 0 forwards the name through
        // AdClickedCall. Size 3, with a type other than one decoded value, produces a result where
        // level 0 gives isClick true and any other level gives false. Every other size is ignored.
        if (itemRecord != null) {
            String sceneName = itemRecord.getName();
            String itemType = itemRecord.getType();
            int amount = itemRecord.getLevel();
            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 26), StringDecoder2.decodeString(new byte[]{}, 146) + itemRecord.getSize() + StringDecoder.decodeString(new byte[]{}, 19) + sceneName);
            if (itemRecord.getSize() == 0) {
                AdClickedCall(sceneName);
            } else if (itemRecord.getSize() == 3 && !itemType.equals(StringDecoder.decodeString(new byte[]{}, 175))) {
                AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 103), StringDecoder2.decodeString(new byte[]{}, 214) + amount);
                if (amount == 0) {
                    AdResultCall(true, itemRecord);
                } else {
                    AdResultCall(false, itemRecord);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(TaggedArgs taggedArgs) {
        // Main-thread dispatcher for TaggedArgs. The code picks a method and args are cast by
        // position, so whoever posts must supply exactly the types and order the matching case
        // casts, or it throws on the main thread. Codes 10, 19 and anything outside 0 to 31 are
        // ignored.
        if (taggedArgs != null) {
            Object[] args = taggedArgs.getArgs();
            switch (taggedArgs.getCode()) {
                case 0:
                    loginResultCallUnity((Boolean) args[0]);
                    return;
                case 1:
                // Codes 1 and 2 share one handler, so Unity gets the same kind of message from
                // getUserInfo and from loginAndGetUserInfo.
                case 2:
                    getUserInfoResultCallUnity((Boolean) args[0], (String) args[1]);
                    return;
                case 3:
                    requestPushInfoCallUnity((Boolean) args[0]);
                    return;
                case 4:
                    // The Integer cast is unboxed into the int parameter, so a null second
                    // argument throws NullPointerException.
                    requestGameParamCallUnity((String) args[0], (Integer) args[1]);
                    return;
                case 5:
                    requestCashInfoCallUnity((Integer) args[0], (Integer) args[1], (String) args[2]);
                    return;
                case 6:
                    requestIntegralDataCallUnity((String) args[0], (String) args[1]);
                    return;
                case 7:
                    requestNetCashInfoCallUnity((Integer) args[0], (String) args[1], (String) args[2]);
                    return;
                case 8:
                    requestInviteInfoCallUnity((Integer) args[0], (String) args[1], (String) args[2]);
                    return;
                case 9:
                    requestGetSceneNameCallUnity();
                    return;
                case 11:
                    // Payment results take this path. Four String args: code, item id, data, trade
                    // number.
                    PayResultCallUnity((String) args[0], (String) args[1], (String) args[2], (String) args[3]);
                    return;
                case 12:
                    requestHbGroupInfoCallUnity((Integer) args[0], (String) args[1], (String) args[2]);
                    return;
                case 13:
                    requestQuestionCallUnity((String) args[0], (String) args[1]);
                    return;
                case 14:
                    requestCDKeyCallUnity((String) args[0], (String) args[1], (String) args[2]);
                    return;
                case 15:
                    requestPvpInfoCallUnity((Integer) args[0], (String) args[1], (String) args[2]);
                    return;
                case 16:
                    requestSurveyCallUnity((String) args[0], (String) args[1]);
                    return;
                case 17:
                    requestApkUpdateCallUnity((String) args[0]);
                    return;
                case 18:
                    requestGetNodeInfoCallUnity();
                    return;
                case 20:
                    onAdStart((Boolean) args[0], (String) args[1]);
                    return;
                case 21:
                    msgAdResultCall((String) args[0]);
                    return;
                case 22:
                    openWxCustomerResultCallUnity((String) args[0], (String) args[1]);
                    return;
                case 23:
                    reportUserDataCallUnity((String) args[0], (Integer) args[1], (String) args[2]);
                    return;
                case 24:
                    authCertifyCallUnity((String) args[0]);
                    return;
                case 25:
                    coolSplashCallUnity((String) args[0], (String) args[1]);
                    return;
                case 26:
                    unshippedCallUnity((String) args[0], (String) args[1]);
                    return;
                case 27:
                    questionnaireUnity((Boolean) args[0]);
                    return;
                // Code 28 calls accountLevelUnity and then falls into case 29, which calls it
                // again with the same argument, so Unity receives the level twice.
                case 28:
                    accountLevelUnity((String) args[0]);
                    // 继续执行 29
                case 29:
                    accountLevelUnity((String) args[0]);
                    return;
                case 30:
                    abConfigCallUnity((String) args[0]);
                    return;
                // Two pairs of decoded type values are dispatched here. One pair sends all five
                // args. The other pair reads only three and replaces the last two with empty
                // strings, so posters of those types may use a three-element array. Every other
                // type reads args[3] and args[4] as well.
                case 31: {
                    String type = (String) args[0];
                    if (!type.equals(StringDecoder.decodeString(new byte[]{}, 158))
                            && !type.equals(StringDecoder2.decodeString(new byte[]{}, 39))) {
                        if (!type.equals(StringDecoder2.decodeString(new byte[]{}, 179))
                                && !type.equals(StringDecoder2.decodeString(new byte[]{}, 133))) {
                            ohayooInitCallBack((String) args[0], (String) args[1], (String) args[2], (String) args[3], (String) args[4]);
                            return;
                        }
                        ohayooInitCallBack((String) args[0], (String) args[1], (String) args[2], "", "");
                        return;
                    }
                    ohayooInitCallBack((String) args[0], (String) args[1], (String) args[2], (String) args[3], (String) args[4]);
                    return;
                }
                default:
                    return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String message) {
        // Main-thread handler for plain String events. The first of three decoded markers found in
        // the message picks the Unity target. The text after the split separator, element 1, is
        // sent, with a decoded prefix in the second and third cases. split treats the separator as
        // a regular expression. A message without it has no element 1 and throws
        // ArrayIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(message) && message.contains(StringDecoder.decodeString(new byte[]{}, 134))) {
            String fristData = message.split(StringDecoder2.decodeString(new byte[]{}, 140))[1];
            UnityPlayer.UnitySendMessage(StringDecoder.decodeString(new byte[]{}, 242), StringDecoder2.decodeString(new byte[]{}, 206), fristData);
        } else if (!TextUtils.isEmpty(message) && message.contains(StringDecoder.decodeString(new byte[]{}, 211))) {
            String fristData = message.split(StringDecoder2.decodeString(new byte[]{}, 129))[1];
            UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 72), StringDecoder.decodeString(new byte[]{}, 161), StringDecoder.decodeString(new byte[]{}, 77) + fristData);
        } else if (!TextUtils.isEmpty(message) && message.contains(StringDecoder.decodeString(new byte[]{}, 36))) {
            String fristData = message.split(StringDecoder2.decodeString(new byte[]{}, 152))[1];
            UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 202), StringDecoder2.decodeString(new byte[]{}, 173), StringDecoder.decodeString(new byte[]{}, 249) + fristData);
        }

    }

    public void gameHolidays() {
        GameManager.getInstance().gameHolidays();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the helper receives the same result with this activity.
        super.onActivityResult(requestCode, resultCode, data);
        gameLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        gameLifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        gameLifecycle.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change. onResume calls this method too, so maybeShowAd also runs on
        // each resume with true.
        gameLifecycle.maybeShowAd(hasFocus);
        AppLogger.logDebug(TAG, StringDecoder2.decodeString(new byte[]{}, 241));
    }

    @Override
    public void onCreate(Bundle arg1) {
        try {
            // Orientation is taken from the splash config before super.onCreate. Any failure is
            // swallowed, and the orientation is then left as declared for the activity.
            setRequestedOrientation(SplashConfig.getConfig().getTranslucentFlag());
        } catch (Exception e) {

        }
        clickStartTime = 0;
        clickTime = 0;
        super.onCreate(arg1);
        // Registration comes before init(), so the subscribers are in place while GameManager
        // initializes.
        EventBus.getDefault().register(this);
        init();
        //将android生命周期单独处理
        gameLifecycle.onCreate(arg1, this);

        try {
            // Both splash-config checks share one try block. If the first one throws, the
            // force-update flag is never applied.
            if (SplashConfig.getConfig().isRotationLock()) {
                hideUpdateWin();
            }

            // The flag is pushed only when true. Otherwise GameManager keeps whatever value it
            // already holds.
            boolean isForceUpdate = SplashConfig.getConfig().isTouchEnabled();
            if (isForceUpdate) {
                GameManager.getInstance().setForceUpdate(isForceUpdate);
            }
        } catch (Exception e) {

        }

        // 注册退出游戏时退出原生辅助类
        GameManager.getInstance().setExitCallBack(new GameManager.ExitCallback() {
            @Override
            public void onExit() {
                AppLogger.logDebug(TAG, StringDecoder.decodeString(new byte[]{}, 87));
                // Destroys the Unity player that UnityPlayerActivity keeps in mUnityPlayer. The
                // activity itself is not finished here.
                mUnityPlayer.destroy();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy and before the helper's onDestroy means events
        // posted from then on no longer reach this instance.
        EventBus.getDefault().unregister(this);

        //将android生命周期单独处理
        gameLifecycle.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        gameLifecycle.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        //失去焦点后屏蔽所有按键（包括返回按键和音量键）的响应
        gameManager.setKeyEnable(false, 0);

        // The helper is notified only after keys are disabled, so anything it triggers runs with
        // key input blocked.
        gameLifecycle.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //获得焦点后检测是否需要屏蔽按键响应
        GameManager gameManager = this.gameManager;
        // isKey() decides whether keys come back on. The second argument here is 600, compared
        // with 0 from onPause and setKeyEnable.
        gameManager.setKeyEnable(gameManager.isKey(), 600);

        gameLifecycle.onResume(this);

        // Called by hand, so maybeShowAd runs on every resume as well as on real focus gains. It
        // can run twice in a row when focus returns too.
        onWindowFocusChanged(true);
        // Each resume adds another touch view through addContentView. Every such view updates the
        // same clickTime and clickStartTime fields.
        test();
    }

    // 返回键交给生命周期辅助类处理，不调用父类
    @Override
    public void onBackPressed() {
        gameLifecycle.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Both ServiceRegistry hooks are null-checked, so a service that is not registered is
        // skipped.
        super.onConfigurationChanged(config);

        //转发到Notifier
        CounterSnapshot sdk = ServiceRegistry.player;
        if (sdk != null) {
            sdk.onConfigChanged();
        }
        UnityPauseHook wallet = ServiceRegistry.wallet;
        if (wallet != null) {
            wallet.onConfigChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里判断当前是否处于按键拦截状态，若是则不继续传递按键事件

        boolean keyEnable = gameManager.getKeyEnable();

        // Returning false without calling super reports the key as unhandled, and
        // UnityPlayerActivity never sees it while keys are disabled.
        if (!keyEnable) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyEnable = gameManager.getKeyEnable();

        // Mirrors onKeyDown, so a key is held back on release as well as on press.
        if (!keyEnable) {
            return false;
        }
        return super.onKeyUp(keyCode, event);

    }

    public void msgAdResultCall(String result) {
        // Reached from TaggedArgs code 21. The result text goes to Unity unchanged.
        AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 142), StringDecoder2.decodeString(new byte[]{}, 192) + result);
        UnityPlayer.UnitySendMessage(StringDecoder2.decodeString(new byte[]{}, 250), StringDecoder.decodeString(new byte[]{}, 35), result);
    }

    // 右上角隐藏区域：2秒内连续点击5次，通过反射打开调试界面
    public void test() {
        FrameLayout touchLayout = new FrameLayout(UnityBridgeActivity.this);
        // The view is transparent, so the hidden tap area cannot be seen over the Unity surface.
        touchLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                // A tap more than 2000 ms after the window start restarts the count at 1 and
                // becomes the new start. The first tap after onCreate always takes that path,
                // because the start is 0. Example: taps at 0, 400, 800, 1200 and 1600 ms reach 5
                // and open the debug UI.
                if (currentClickTime - clickStartTime < 2000) {
                    //计数
                    clickTime++;
                    if (clickTime >= 5) {
                        // Both counters reset, so the next tap starts a fresh window.
                        clickTime = 0;
                        clickStartTime = 0;
                        AppLogger.logDebug(TAG, StringDecoder.decodeString(new byte[]{}, 247));

                        // The class name comes from a TextFacade lookup. The class needs a public
                        // no-argument constructor and a public method that takes an Activity. Any
                        // reflection failure is only logged.
                        String uiClassName = TextFacade.getFacade().lookup(StringDecoder2.decodeString(new byte[]{}, 163));
                        AppLogger.logDebug(TAG, StringDecoder2.decodeString(new byte[]{}, 39) + uiClassName);
                        try {
                            final Class aaClass = Class.forName(uiClassName);
                            Object aaObj = aaClass.newInstance();
                            Class[] aaArgsClass = new Class[]{Activity.class};
                            Object[] aaArgsClass2 = new Object[]{UnityBridgeActivity.this};
                            String uiMethodName = TextFacade.getFacade().lookupPair(StringDecoder.decodeString(new byte[]{}, 223), StringDecoder2.decodeString(new byte[]{}, 97));
                            // An empty method-name lookup falls back to a decoded default name.
                            if (TextUtils.isEmpty(uiMethodName)) {
                                uiMethodName = StringDecoder.decodeString(new byte[]{}, 98);
                            }
                            Method aaMethod = aaClass.getMethod(uiMethodName, aaArgsClass);
                            // Called with this activity as its only argument.
                            aaMethod.invoke(aaObj, aaArgsClass2);
                        } catch (Exception e) {
                            AppLogger.logDebug(TAG, StringDecoder2.decodeString(new byte[]{}, 248) + e.toString());
                        }
                    }
                } else {
                    clickTime = 1;
                    clickStartTime = currentClickTime;
                }
                AppLogger.logDebug(TAG, StringDecoder2.decodeString(new byte[]{}, 127) + clickTime);
            }
        });
        // A strip 10 dp wide and 60 dp tall in the top-right corner, converted to pixels with
        // DensityUtil2.toPx.
        FrameLayout.LayoutParams tempParam = new FrameLayout.LayoutParams(DensityUtil2.toPx(UnityBridgeActivity.this, 10), DensityUtil2.toPx(UnityBridgeActivity.this, 60));
        tempParam.gravity = Gravity.TOP | Gravity.RIGHT;
        addContentView(touchLayout, tempParam);
    }

    public void requestXyxConfig(String param) {
        GameManager.getInstance().requestXyxConfig(param);
    }

    public void OpenWebGLGame(String url) {
        GameManager.getInstance().OpenWebGLGame(url);
    }

    public void d(String tag, String msg) {
        GameManager.getInstance().d(tag, msg);
    }

    public void gameSystemBind(String param, String param2, String param3, String param4, String param5, int type) {
        GameManager.getInstance().gameSystemBind(param, param2, param3, param4, param5, type);
    }

    public void gameSystemLogin(String param, String param2, String param3, String param4, int value, int value2, int value3, int value4,
            HashMap<String, String> map, String param5, String param6, String param7) {
        // 1001 is passed here and in gameSystemRegister, and 1002 in gameSystemQuery.
        // GameManager.gameSystemLogin uses this first argument to tell the operations apart.
        // Overloads without a leading param send an empty string.
        GameManager.getInstance().gameSystemLogin(1001, param, param2, param3, param4, value, value2, value3, value4, map, param5, param6, param7);
    }

    public void gameSystemLogin(String param2, String param3, String param4, int value, int value2, int value3, int value4,
            HashMap<String, String> map, String param5, String param6, String param7) {
        GameManager.getInstance().gameSystemLogin(1001, "", param2, param3, param4, value, value2, value3, value4, map, param5, param6, param7);
    }

    public void gameSystemLogin(String param2, String param3, String param4, int value, int value2, int value3, int value4,
            String param5, String param6, String param7, String param8) {
        GameManager.getInstance().gameSystemLogin(1001, "", param2, param3, param4, value, value2, value3, value4, param5, param6, param7, param8);
    }

    public void gameSystemQuery(String param, String param2, String param3, String param4, int value, int value2, int value3, int value4,
            HashMap<String, String> map, String param5, String param6, String param7) {
        GameManager.getInstance().gameSystemLogin(1002, param, param2, param3, param4, value, value2, value3, value4, map, param5, param6, param7);
    }

    public void gameSystemQuery(String param, String param2, String param3, String param4, int value, int value2, int value3, int value4,
            String param5, String param6, String param7, String param8) {
        GameManager.getInstance().gameSystemLogin(1002, param, param2, param3, param4, value, value2, value3, value4, param5, param6, param7, param8);
    }

    public void gameSystemQuery(String param) {
        // The single-argument query fills every other field with empty strings and zeros and uses
        // the String-only overload.
        GameManager.getInstance().gameSystemLogin(1002, param, "", "", "", 0, 0, 0, 0, "", "", "", "");
    }

    public void gameSystemRegister(String param2, String param3, String param4, int value, int value2, int value3, int value4,
            HashMap<String, String> map, String param5, String param6, String param7) {
        GameManager.getInstance().gameSystemLogin(1001, "", param2, param3, param4, value, value2, value3, value4, map, param5, param6, param7);
    }

    public void gameSystemReport(String param, int value, int value2, int value3, HashMap<String, String> map, String param2, String param3) {
        // Both report overloads pass 2001 as the first argument. They differ only in whether a map
        // or a fourth string follows.
        GameManager.getInstance().gameSystemReport(2001, param, value, value2, value3, map, param2, param3);
    }

    public void gameSystemReport(String param, int value, int value2, int value3, String param2, String param3, String param4) {
        GameManager.getInstance().gameSystemReport(2001, param, value, value2, value3, param2, param3, param4);
    }

    public void getAccountInfo() {
        GameManager.getInstance().getAccountInfo();
    }

    public String getAppKey() {
        return GameManager.getInstance().getAppKey();
    }

    public void getChatList() {
        GameManager.getInstance().getChatList();
    }

    public String getCity() {
        return GameManager.getInstance().getCity();
    }

    public void getDhmInfo(String param) {
        GameManager.getInstance().getDhmInfo(param);
    }

    public String getHostUrl(String param, String param2) {
        return GameManager.getInstance().getHostUrl(param, param2);
    }

    public String getNativeData(String param) {
        return GameManager.getInstance().getNativeData(param);
    }

    public String getPkgName() {
        return GameManager.getInstance().getPkgName();
    }

    public String getVerName() {
        return GameManager.getInstance().getVerName();
    }

    public String getWifiSSID() {
        return GameManager.getInstance().getWifiSSID();
    }

    public void openAuth() {
        GameManager.getInstance().openAuth();
    }

    public void setGameSystemUrl(String url) {
        // The one-argument form supplies a decoded default for the second argument.
        GameManager.getInstance().setGameSystemUrl(url, StringDecoder.decodeString(new byte[]{}, 198));
    }

    public void setGameSystemUrl(String url, String param) {
        GameManager.getInstance().setGameSystemUrl(url, param);
    }

    public void showPayFailDialog() {
        GameManager.getInstance().showPayFailDialog();
    }

    public void showTipDialog(String title, String content) {
        // Dialogs and toasts are reposted to the UI thread, so Unity can call them from any
        // thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().showTipDialog(title, content);
            }
        });
    }

    public void showToast(String msg) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().showToast(msg);
            }
        });
    }
}
