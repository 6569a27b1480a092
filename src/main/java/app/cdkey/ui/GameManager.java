/*
 * Bridges the game's calls to native services. Ads go through AdManager2, payment through
 * PayManager and PayManager2, login and real-name checks through VivoUnionSDK and LoginManager,
 * and events to two analytics hubs; it also opens web pages and answers device queries. Most calls
 * either forward at once or ask an HTTP server whose base address comes from manifest meta-data,
 * then turn the answer into a TaggedArgs event on EventBus. Server answers are handled on the main
 * thread and cached per tag in lastAnswers, the filter word list or the update fields. initContext
 * should run first: while activity is null, many methods do nothing or fall back to the
 * application context.
 */
package app.cdkey.ui;

import analytics.session.AnalyticsFacade;
import app.analytics.AppSdk;
import app.api.client.RemoteConfig;
import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.cache.util.PrefsHelper;
import app.callback.result.StringListener;
import app.callback2.ResultInfo;
import app.callback2.ResultListener;
import app.device2.PayManager2;
import app.device2.PayManager;
import app.device2.XmlConfig;
import app.download.worker.CacheManager;
import app.launch.model.NoticeManager;
import app.log.Logger;
import app.login.hook.model.LoginManager;
import app.net.CacheStore;
import app.page.launch.PageLauncher;
import app.sdk.crypto.StringDecoder2;
import app.sdk.crypto.StringDecoder;
import app.task.executor.ExecutorManager;
import app.update.dialog.UpdateDialogHelper;
import app.update.dialog.UpdateDialogTask;
import app.update.dialog.UpdateInfo;
import ui.toast.ToastUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.lorvavik.AuthDialogActivity;
import com.obvara.EventReporter;
import com.paychannel.PayChannel;
import com.talmetec.hub.AnalyticsManager;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.yx.wdxxjy.vivo.R;
import com.zaltaro.social.manager.SocialManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import ad.nativead.AdController;
import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import app.ad.platform.service.analytics.AppState;
import app.analytics.ConfigEvent;
import com.almenix.AdFacade;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native facade that the game calls through UnityBridgeActivity. It observes the game activity's
 * lifecycle; results go back to the game as EventBus events that the activity forwards to Unity.
 */
public final class GameManager implements DefaultLifecycleObserver {

    /** The request code of {@link #requestPermissions(String)}, answered in the activity's onRequestPermissionsResult. */
    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Built eagerly, so every caller of getInstance shares all the state held below.
     */
    private static final GameManager INSTANCE = new GameManager();

    /**
     * Set by initContext. Most dialog, page and SDK calls check it for null before using it.
     */
    private Activity activity;
    private ExitCallback exitCallback;
    private boolean keyEnable = true;
    /**
     * Posted by setKeyEnable to turn keys back on after a delay. It is kept as a single instance
     * so that removeCallbacks can cancel a pending one.
     */
    private final Runnable enableKeys = () -> keyEnable = true;
    /**
     * Copied into each UpdateInfo that getVerForNet builds.
     */
    private boolean forceUpdate;
    /**
     * Set by hideUpdateWin and never cleared in this class, so once set, later version answers
     * never open the update dialog.
     */
    private boolean updateWindowHidden;
    private String updateInfo = "";
    /**
     * The last value given to setHideAdFlag, starting at 0.
     */
    private int hideAdFlag;
    /**
     * Replaced, not merged, by setDeeplinkParams; getLaunchOption serializes whichever map is
     * current.
     */
    private HashMap<String, String> deeplinkParams = new HashMap<>();
    /** The player's real-name state as last checked: -1 not checked, 0 not verified, 1 verified. */
    private int authState = -1;
    /** The fields of the game server's answers that reach Unity, named and ordered as the activity's *CallUnity parameters. */
    private static final String[] NET_CASH_FIELDS = {"#id", "cashCount", "wxInfo"};
    /**
     * Each array drives askForUnity. A name starting with '#' is read as an int (-1 when absent);
     * any other name is read as a string ("" when absent). For example, CASH_FIELDS on {"id":5}
     * gives the arguments (5, -1, "").
     */
    private static final String[] CASH_FIELDS = {"#id", "#count", "data"};
    private static final String[] INTEGRAL_FIELDS = {"status", "resp"};
    private static final String[] INVITE_FIELDS = {"#countNum", "code", "msg"};
    private static final String[] PVP_FIELDS = {"#rank", "nickname", "avatar"};
    private static final String[] HB_GROUP_FIELDS = {"#groupId", "peopleInfo", "msgInfo"};
    private static final String[] FLAG_FIELDS = {"flag", "status"};
    /**
     * The latest parsed answer per askForUnity tag, overwritten by each answer. It is written only
     * from askUrl's main-thread delivery, and lastStatus reads its "status".
     */
    private final HashMap<Integer, JSONObject> lastAnswers = new HashMap<>();
    /**
     * Replaced as a whole by each answer to wordFilterUpdate that parses. wordFilter applies the
     * words in list order.
     */
    private final ArrayList<String> filterWords = new ArrayList<>();
    /**
     * The body of the last requestXyxConfig answer; "" before one arrives or when there is no
     * server.
     */
    private String xyxConfig = "";
    /**
     * Set by setGameSystemUrl. While the URL is empty, askGameSystem only logs "no server" and
     * sends nothing.
     */
    private String gameSystemUrl = "";
    private String gameSystemParam = "";

    /**
     * Answer type of login, getUserInfo and openWxCustomer: a success flag plus a data string,
     * which is "" on failure.
     */
    public interface ResultCallback {
        void onResult(boolean ok, String data);
    }

    /**
     * Run first by applicationExit, before the activity finishes and the process is killed.
     */
    public interface ExitCallback {
        void onExit();
    }

    public static GameManager getInstance() {
        return INSTANCE;
    }

    // Setup/keys
    public void initContext(Activity activity) {
        // Replaces any earlier activity; all later page, dialog and SDK calls use this one.
        this.activity = activity;
    }

    /** Turns key handling on or off; turning it on waits delayMillis, turning it off is at once. */
    public void setKeyEnable(boolean enable, long delayMillis) {
        // Cancels any pending delayed enable first, so that a disable coming after an
        // enable-with-delay is not undone when the delay expires.
        MainThread.getHandler().removeCallbacks(enableKeys);
        // For example, setKeyEnable(true, 500) leaves the keys as they are and turns them on 500
        // ms later, while setKeyEnable(true, 0) or any call with false applies at once.
        if (enable && delayMillis > 0) {
            MainThread.postDelayed(enableKeys, delayMillis);
        } else {
            keyEnable = enable;
        }
    }

    public boolean getKeyEnable() {
        return keyEnable;
    }

    /** Whether the game handles keys once it is in front again. */
    public boolean isKey() {
        return true;
    }

    public void setExitCallBack(ExitCallback callback) {
        this.exitCallback = callback;
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.forceUpdate = isForceUpdate;
    }

    public void hideUpdateWin() {
        this.updateWindowHidden = true;
    }

    /** Asks for the comma-separated runtime permissions; the activity reports the answer to Unity. */
    public void requestPermissions(String permissions) {
        // Runtime permissions exist only from API 23, so older systems return without asking. An
        // empty string or a missing activity also returns without making a request, so no answer
        // ever arrives for it.
        if (activity == null || TextUtils.isEmpty(permissions) || Build.VERSION.SDK_INT < 23) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        // Splits on commas, trims each part and skips blanks: " a, ,b" asks for "a" and "b".
        for (String permission : permissions.split(",")) {
            if (!TextUtils.isEmpty(permission.trim())) {
                list.add(permission.trim());
            }
        }
        activity.requestPermissions(list.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public boolean grantedPermission(String permission) {
        // Falls back to the application context before initContext has run.
        // Context.checkSelfPermission needs API 23 or newer.
        Context context = activity != null ? activity : AppSdk.shared().getContext();
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setDebug(boolean debug) {
        Logger.getInstance().setDebuggable(debug);
    }

    /**
     * Same effect as setDebug: both set Logger's debuggable flag.
     */
    public void setLogFlag(boolean flag) {
        Logger.getInstance().setDebuggable(flag);
    }

    public void d(String tag, String msg) {
        AppLogger.logDebug(tag, msg);
    }

    /** Ends the game: the exit callback releases the Unity player, then the activity and the process end. */
    public void applicationExit() {
        // The order matters: the callback runs while the activity still exists, then the activity
        // finishes, then killProcess ends the whole process.
        if (exitCallback != null) {
            exitCallback.onExit();
        }
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /** Runs the pay SDK's exit (VivoPayChannel registers it with PayManager2); its confirm ends the game. */
    public void openExitGame() {
        PayManager2.getInstance4().openExitGame();
    }

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(AppSdk.shared().getContext(), msg);
    }

    public int getHideAdFlag() {
        return hideAdFlag;
    }

    public void setDeeplinkParams(HashMap<String, String> params) {
        this.deeplinkParams = params;
    }

    /** The parameters of the deep link that opened the game, as a JSON object. */
    public String getLaunchOption() {
        // JSONObject copies the map's entries; an empty map gives "{}".
        return new JSONObject(deeplinkParams).toString();
    }

    // Setup/keys: the rest
    /** The game has its own exit dialog (openExitGame). */
    public boolean isSupportExit() {
        return true;
    }

    /** Logs out of the default social agent. */
    public void closeAccount() {
        // getDefaultAgent can be null; in that case nothing is logged out.
        com.socialkit.agent.api.SocialAgent agent = SocialManager.getInstance().getDefaultAgent();
        if (agent != null) {
            SocialManager.getInstance().logout(agent.getType());
        }
    }


    // Ads
    public void openAd(String adPos) {
        // Opens the position with its configured parameters only, unlike the overload below, which
        // adds the game's type, screen position and offsets.
        AdManager2.obtain().showAd(adPos);
    }

    /** Opens the position's ad with the game's ad type, screen position and offset. */
    public void openAd(String adPos, int adType, int position, int offsetX, int offsetY) {
        // All values reach AdManager2 as strings under AdItem's keys. For example, openAd("p", 2,
        // 1, 10, 20) sends type "2", position "1", x "10" and y "20".
        HashMap<String, String> params = new HashMap<>();
        params.put(AdItem.KEY_GAME_TYPE, String.valueOf(adType));
        params.put(AdItem.KEY_POSITION, String.valueOf(position));
        params.put(AdItem.KEY_X, String.valueOf(offsetX));
        params.put(AdItem.KEY_Y, String.valueOf(offsetY));
        AdManager2.obtain().openAd(adPos, params);
    }

    public void closeAd(String adId) {
        AdManager2.obtain().dismissAd(adId);
    }

    /**
     * Same call as closeAd: the ad under the given position is dismissed.
     */
    public void closeMSGAD(String param) {
        AdManager2.obtain().dismissAd(param);
    }

    /** Opens the position's message ad; its results go to the game as message-ad results. */
    public void showMsgAD(String param, String output) {
        HashMap<String, String> params = new HashMap<>();
        // KEY_MSG set to "1" marks the request as a message ad, and the output string is sent as
        // its position.
        params.put(AdItem.KEY_MSG, "1");
        params.put(AdItem.KEY_POSITION, output);
        AdManager2.obtain().openAd(param, params);
    }

    public int getBannerHeight(String adId) {
        return AdManager2.obtain().getBannerHeight(adId);
    }

    public boolean isAdTypeExist(String adType) {
        return AdManager2.obtain().hasType(adType);
    }

    public boolean isAdReady(String adId) {
        return AdManager2.obtain().isAdReady(adId);
    }

    /** Opens (operation other than 0) or closes the position's native ad at left, bottom. */
    public void openYsAd(String param, int operation, int left, int bottom) {
        openYsAdLimitSize(param, operation, left, bottom, 0, 0);
    }

    /** As openYsAd, the ad sized width x height (0: its own size). */
    public void openYsAdLimitSize(String param, int operation, int left, int bottom, int width, int height) {
        // Closing needs only the position, so the coordinates and size are ignored on this path.
        if (operation == 0) {
            AdManager2.obtain().dismissAd(param);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(AdItem.KEY_MSG, "1");
        params.put(AdItem.KEY_X, String.valueOf(left));
        params.put(AdItem.KEY_Y, String.valueOf(bottom));
        // The size is sent only when both sides are positive. Width 300 with height 0 sends
        // neither, which leaves the ad at its own size.
        if (width > 0 && height > 0) {
            params.put(AdItem.KEY_WIDTH, String.valueOf(width));
            params.put(AdItem.KEY_HEIGHT, String.valueOf(height));
        }
        AdManager2.obtain().openAd(param, params);
    }

    /** The ad configuration changed: the ad layer reads its switches again. */
    public void updateADCfg() {
        // Broadcasts the ready state for CONFIG_READY through AppSdk, the same signal that is used
        // when the configuration first becomes ready.
        AppSdk.shared().notifyState(ConfigEvent.CONFIG_READY, AppState.READY);
    }

    public void exposure(String adType, String adId) {
        // Records an exposure (event code 0) for the ad id, as xyxAdClickExposure does when
        // clicked is false.
        AdManager2.obtain().onAdEvent(adId, 0);
    }

    /** A click (clicked) or an exposure of a mini-game ad. */
    public void xyxAdClickExposure(boolean clicked, String param) {
        AdManager2.obtain().onAdEvent(param, clicked ? 1 : 0);
    }

    public int getVideoLimitOpenNum() {
        return 0;
    }

    /** 1 hides the ads (and skips the check on return from the background); any other value shows them. */
    public void setHideAdFlag(int flag) {
        this.hideAdFlag = flag;
        // Only 1 hides the ads: 0, 2 or any other value restores them through expandAds. The flag
        // itself is stored exactly as given.
        if (flag == 1) {
            AdManager2.obtain().hideBanners();
        } else {
            AdManager2.obtain().expandAds();
        }
    }

    public String getAdPositionParam(String temp, String key) {
        // A position that is not found gives "" rather than null.
        AdItem item = AdManager2.obtain().findItem(temp);
        return item == null ? "" : item.getParam(key);
    }

    /** Whether the position's ad opens at this level: from its opening level on (any level without one). */
    public boolean isAdBeOpenInLevel(String tempName, int stageGrade) {
        AdItem item = AdManager2.obtain().findItem(tempName);
        // A position that is not found gives false. The level test is inclusive, so an opening
        // level of 5 allows stage 5 and every stage above it.
        return item != null && stageGrade >= item.getInt(AdItem.KEY_OPEN_LEVEL);
    }

    /** Starts the ad adapter with the game activity. */
    public void initGameConfig(int adBusinessId) {
        AdController.getController().init();
    }

    public void openAutoPos(String dialogName) {
        // Dialog positions open and close through the same AdManager2 calls as any other position.
        AdManager2.obtain().showAd(dialogName);
    }

    public void closeAutoPos(String dialogName) {
        AdManager2.obtain().dismissAd(dialogName);
    }

    /** The game's node info, kept for the game to read back. */
    private String nodeInfo = "";

    public void setNodeInfo(String info) {
        // Stored as given, null included; getAutoNodeInfo returns it unchanged.
        this.nodeInfo = info;
    }

    public String getAutoNodeInfo() {
        return nodeInfo;
    }

    /** The game server's last answer to requestXyxConfig, "" before one. */
    public String getXyxConfigString() {
        return xyxConfig;
    }

    public void requestXyxConfig(String param) {
        // The answer arrives later, on the main thread. Until then getXyxConfigString still
        // returns the previous body, and when there is no server it stores "".
        askGameServer("requestXyxConfig", query("param", param), new StringListener() {
            @Override
            public void onResult(String body) {
                xyxConfig = body;
            }
        });
    }

    public void OpenWebGLGame(String url) {
        AdFacade.openActivity(url);
    }

    /** The remote key list (ConfigLoader) as a JSON object. */
    public String nativeGetConfigString() {
        // Serializes the current ConfigLoader.keyCache map; when it is empty the result is "{}".
        return new JSONObject(app.core.ad.config.ConfigLoader.keyCache).toString();
    }


    // Pay/orders
    public void orderPayWithType(String itemId, int count, int payType, String extra) {
        // Forwards the string item id unchanged and takes the pay type from the third argument.
        order(itemId, count, extra, payType);
    }

    public void orderPayWithType(int itemId, int goodsId, int count, String extra) {
        // Here the goods id becomes the item id and the first int becomes the pay type. For
        // example, (3, 1001, 2, "x") orders item "1001" with count 2 and pay type 3.
        order(String.valueOf(goodsId), count, extra, itemId);
    }

    /** An order of a fee point: its count, the game's extra data and the pay type (0: the default channel). */
    private void order(String itemId, int count, String extra, int payType) {
        // Builds a fresh map per order under PayManager's keys; count and pay type stay Integers
        // rather than strings.
        HashMap<String, Object> order = new HashMap<>();
        order.put(PayManager.ITEM_ID, itemId);
        order.put(PayManager.COUNT, count);
        order.put(PayManager.EXTRA, extra);
        order.put(PayManager.PAY_TYPE, payType);
        PayManager.getInstance().orderPay(order);
    }

    /** An order with its own price and product name, order number, the game's code, cp info and bank. */
    private void order(String itemId, int count, String extra, String code, int pricePoint, String orderId,
            String productName, String cpInfo, String bank) {
        // Carries the game's own price and order number. The pay type key is not set on this path.
        HashMap<String, Object> order = new HashMap<>();
        order.put(PayManager.ITEM_ID, itemId);
        order.put(PayManager.COUNT, count);
        order.put(PayManager.EXTRA, extra);
        order.put(PayManager.CODE, code);
        order.put(PayManager.PRICE, pricePoint);
        order.put(PayManager.ORDER_ID, orderId);
        order.put(PayManager.PRODUCT_NAME, productName);
        order.put(PayManager.CP_INFO, cpInfo);
        order.put(PayManager.BANK, bank);
        PayManager.getInstance().orderPay(order);
    }

    public boolean isPayReady() {
        // True only when the union SDK has started and PayManager2 also reports itself ready.
        return VivoUnionSDK.isStarted() && PayManager2.getInstance4().isPayReady();
    }

    /** The pay choice dialog (PromptDialog) selects its first way to pay. */
    public void setPayZfbFirst() {
        // Writes 0 to a stored int preference. setPayWxFirst writes 1 to the same key, so
        // whichever is called last wins.
        PrefsHelper.putInt2(StringDecoder.decode(new byte[]{}, 64), StringDecoder2.decode(new byte[]{}, 116), 0);
    }

    /** The pay choice dialog (PromptDialog) selects its second way to pay. */
    public void setPayWxFirst() {
        PrefsHelper.putInt2(StringDecoder.decode(new byte[]{}, 64), StringDecoder2.decode(new byte[]{}, 116), 1);
    }

    public void reportPayResult(String param, int payType, int num, int priderId) {
        // The values are boxed into an Object map, so EventReporter receives typed ints under
        // payType, num and priderId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("num", num);
        params.put("priderId", priderId);
        EventReporter.reportEventObjects(param, params);
    }

    public int getDefaultPayType() {
        return PayManager2.getInstance4().getDefaultPayType();
    }

    /** The fee-info file of the default pay channel, "" when it has none. */
    public String getDefaultFeeInfo() {
        return feeInfoText(PayManager2.getInstance4().getDefaultChannel());
    }

    public String getFeeInfoByType(int type) {
        return feeInfoText(PayManager2.getInstance4().findPayChannel(type));
    }

    private static String feeInfoText(PayChannel channel) {
        // A missing channel and a fee info without a source both give "", so callers never receive
        // null.
        String source = channel == null ? null : channel.getFeeInfo().getSource();
        return source == null ? "" : source;
    }

    /** A fee point of the default pay channel, as a JSON object, "" when there is none. */
    public String getDefaultFeeItem(String pType) {
        return feeItemJson(PayManager2.getInstance4().getDefaultChannel(), pType);
    }

    public String getDefaultFeeItem(int pType) {
        // The int overload only converts the number to text: fee point 3 is looked up as "3".
        return getDefaultFeeItem(String.valueOf(pType));
    }

    public String getFeeItemByTypeAndId(int pType, String pIndex) {
        return feeItemJson(PayManager2.getInstance4().findPayChannel(pType), pIndex);
    }

    public String getFeeItemByTypeAndId(int pType, int pIndex) {
        return getFeeItemByTypeAndId(pType, String.valueOf(pIndex));
    }

    private static String feeItemJson(PayChannel channel, String id) {
        // A missing channel or fee point gives "", and a JSONException while building the object
        // also gives "".
        XmlConfig.Item item = channel == null ? null : channel.getFeeInfo().findItem(id);
        if (item == null) {
            return "";
        }
        try {
            // Maps the item's fields to JSON: its key becomes id, its index becomes price, its
            // value becomes name, and its group stays group.
            return new JSONObject().put("id", item.getKey()).put("price", item.getIndex()).put("group", item.getGroup())
                    .put("name", item.getValue()).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public boolean isBillingPointExist(String id) {
        PayChannel channel = PayManager2.getInstance4().getDefaultChannel();
        // Checks only the default channel, not channels found by type.
        return channel != null && channel.getFeeInfo().findItem(id) != null;
    }

    public void setConsumeOrderSwitch(boolean consumeOrderSwitch) {
        // Passed straight to PayManager2, where getConsumeOrderSwitch reads it back.
        PayManager2.getInstance4().setConsumeOrderSwitch(consumeOrderSwitch);
    }

    public boolean getConsumeOrderSwitch() {
        return PayManager2.getInstance4().getConsumeOrderSwitch();
    }

    /** The paid orders whose goods the game has not taken yet, as a JSON array. */
    public String getUnshippedOrderList() {
        return PayManager2.getInstance4().getUnshippedOrderList();
    }

    /** The same off the main thread; the answer reaches Unity (TaggedArgs 26): "1" and the list, or "0". */
    public void getUnshippedOrderListInThread() {
        // Runs on ExecutorManager's worker, so reading the order list does not block the caller's
        // thread.
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String orders = getUnshippedOrderList();
                // The flag is "0" only when the list is exactly "[]". The list itself is sent in
                // both cases.
                EventBus.getDefault().post(new TaggedArgs(26, "[]".equals(orders) ? "0" : "1", orders));
            }
        });
    }

    /** The game took the goods of its unshipped orders; returns those orders. */
    public String consumePayOrder(String userId) {
        // Delegates to PayManager2.consumeOrders and returns the text it gives back.
        return PayManager2.getInstance4().consumeOrders();
    }

    /** Asks the pay SDK again for the player's paid orders that were not delivered (they come back as paid orders). */
    public void replenishmentPayOrder() {
        // The open id is read from LoginManager at the moment of the call.
        VivoUnionSDK.queryMissOrderResult(LoginManager.getInstance().getOpenId());
    }

    public void checkOrderId(String orderId) {
        PayManager2.getInstance4().checkOrder(orderId);
    }

    public void updateOrderState(String userId) {
        // Same PayManager2 call as consumePayOrder, with its result dropped.
        PayManager2.getInstance4().consumeOrders();
    }

    public void updateOrderStateV3(String userId) {
        updateOrderState(userId);
    }

    /** The game's pay server, which keeps the products and orders, is not part of this build: nothing answers. */
    public void getProdouctData() {
        AppLogger.logDebug("GameManager", "no pay server for the product data");
    }

    public void getProdouctDataV3() {
        getProdouctData();
    }

    public void getOrderData(String param) {
        AppLogger.logDebug("GameManager", "no pay server for the order data " + param);
    }

    public void getOrderDataV3(String param) {
        getOrderData(param);
    }

    /** The unshipped orders that did not reach the game in this run reach it now (PayResultCallUnity). */
    public void getLostOrderData() {
        PayManager2.getInstance4().deliverLostOrders();
    }

    public void getLostOrderDataV3() {
        getLostOrderData();
    }

    public void showPayFailDialog() {
        if (activity == null) {
            return;
        }
        // A dialog needs an activity, so before initContext this does nothing. The OK button only
        // closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pay_fail_title)
                .setMessage(R.string.pay_fail_message)
                .setPositiveButton(R.string.pay_limit_ok, null)
                .show();
    }

    /** 1 while a pay channel can pay, else 0. */
    public int getChargeStatus() {
        // Derived from isPayReady, so it needs both the started union SDK and a ready PayManager2.
        return isPayReady() ? 1 : 0;
    }

    public int getGiftCtrlFlagUse(int param) {
        return 0;
    }

    /** Opens the WeChat customer service through the WeChat agent; the callback gets the agent's answer (false without one). */
    public void openWxCustomer(String itemId, String sign, final ResultCallback callback) {
        SocialManager.getInstance().openWxCustomer(itemId, sign, new ResultListener() {
            @Override
            public void onResult(ResultInfo result) {
                // A null result counts as failure. A result with a null token still counts as
                // success, with data "".
                callback.onResult(result != null, result == null || result.getToken() == null ? "" : result.getToken());
            }
        });
    }

    /** Opens the pay SDK's game center. */
    public void openClientCenter(String type, String token, boolean dispBtn) {
        VivoUnionSDK.jumpGameCenter(activity);
    }


    // Login/account/real-name
    /**
     * Logs the player in through the pay/login SDK; the callback gets the result once, with the player
     * (LoginManager.getUserInfo) on success. A player already logged in is answered at once.
     */
    public void login(int code, final ResultCallback callback) {
        final LoginManager loginManager = LoginManager.getInstance();
        // An existing session is answered synchronously, and the SDK login is never started.
        if (loginManager.isLoggedIn()) {
            callback.onResult(true, loginManager.getUserInfo());
            return;
        }
        // Registered before VivoUnionSDK.login so that a fast result cannot be missed. The
        // listener removes itself on either outcome, so repeated logins do not pile up listeners
        // in AppSession.
        app.device2.AppSession.getInstance().listeners.add(new app.callback.result.ResultListener() {
            @Override
            public void onSuccess() {
                app.device2.AppSession.getInstance().listeners.remove(this);
                callback.onResult(true, loginManager.getUserInfo());
            }

            @Override
            public void onError(int errorCode, String info) {
                app.device2.AppSession.getInstance().listeners.remove(this);
                callback.onResult(false, "");
            }
        });
        VivoUnionSDK.login(activity);
    }

    public void loginAndGetUserInfo(int code, ResultCallback callback) {
        login(code, callback);
    }

    public void getUserInfo(int code, ResultCallback callback) {
        // Answers at once from LoginManager's current state; no login is started when the player
        // is logged out.
        LoginManager loginManager = LoginManager.getInstance();
        callback.onResult(loginManager.isLoggedIn(), loginManager.getUserInfo());
    }

    /** Asks the WeChat agent for the user's info; the answer reaches Unity as the user info (tag 2). */
    public void getWeChatInfo(int code) {
        // Tag 2 carries (success, token), with the token "" when it is missing.
        SocialManager.getInstance().updateUserInfo(WECHAT_AGENT, new ResultListener() {
            @Override
            public void onResult(ResultInfo result) {
                EventBus.getDefault().post(new TaggedArgs(2, result != null,
                        result == null || result.getToken() == null ? "" : result.getToken()));
            }
        });
    }

    public boolean isSupportSocialAgent(int id) {
        return SocialManager.getInstance().isSupportSocialAgent(id);
    }

    public void setAccountId(String id) {
        AnalyticsManager.getInstance().setAccountId(id);
    }

    /** The player's age group from the SDK's real-name check reaches Unity (TaggedArgs 29), "0" when unknown. */
    public void getAccountLevel() {
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int realNameType) {
                // Caches the outcome for authState. A failed check leaves the previous value in
                // place.
                authState = isRealName ? 1 : 0;
                // The realNameType number is sent as text, so type 2 becomes "2".
                EventBus.getDefault().post(new TaggedArgs(29, String.valueOf(realNameType)));
            }

            @Override
            public void onGetRealNameInfoFailed() {
                EventBus.getDefault().post(new TaggedArgs(29, "0"));
            }
        });
    }

    /** The logged-in player reaches Unity as user info (TaggedArgs 1). */
    public void getAccountInfo() {
        LoginManager loginManager = LoginManager.getInstance();
        // Posts (loggedIn, userInfo) even when the player is logged out, so the game always gets a
        // tag 1 reply.
        EventBus.getDefault().post(new TaggedArgs(1, loginManager.isLoggedIn(), loginManager.getUserInfo()));
    }

    public int authState() {
        return authState;
    }

    /** Closes the real-name notice when it is in front. */
    public void setAuthForceClose(boolean close) {
        Activity front = AppSdk.shared().getActivity();
        // Only an AuthDialogActivity in front is finished. With close false, or any other activity
        // in front, nothing changes.
        if (close && front instanceof AuthDialogActivity) {
            front.finish();
        }
    }

    /** Shows the real-name notice. */
    public void openAuth() {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only on the application-context fallback.
        Context context = activity != null ? activity : AppSdk.shared().getContext();
        Intent intent = new Intent(context, AuthDialogActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Checks the player's real name: an id card number that is not well formed fails at once, else the SDK's
     * real-name check answers. The result reaches Unity (TaggedArgs 24) as the object authCertifyCallUnity
     * reads: its code (0 verified, 1 not) and, as its data, the real-name type.
     */
    public void certification(String realName, String id) {
        // A malformed number never reaches the SDK; the method answers at once with code 1 and
        // type 0.
        if (!identityCardVerification(id)) {
            EventBus.getDefault().post(new TaggedArgs(24, certifyAnswer(1, 0)));
            return;
        }
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int realNameType) {
                // Updates authState in the same way that getAccountLevel does.
                authState = isRealName ? 1 : 0;
                EventBus.getDefault().post(new TaggedArgs(24, certifyAnswer(isRealName ? 0 : 1, realNameType)));
            }

            @Override
            public void onGetRealNameInfoFailed() {
                // An SDK failure is reported exactly like a malformed number: code 1 and type 0.
                EventBus.getDefault().post(new TaggedArgs(24, certifyAnswer(1, 0)));
            }
        });
    }

    /** The real-name answer under the keys authCertifyCallUnity reads (hidden: the same decoder calls). */
    private static String certifyAnswer(int code, int type) {
        try {
            // The data object is put into the outer object as a JSON string rather than a nested
            // object, so the receiver has to parse twice.
            JSONObject data = new JSONObject().put(StringDecoder.decodeString(new byte[]{}, 42), type);
            return new JSONObject().put(StringDecoder.decodeString(new byte[]{}, 247), code)
                    .put(StringDecoder.decodeString(new byte[]{}, 238), data.toString()).toString();
        } catch (JSONException e) {
            // Any JSONException gives an empty answer rather than a partial object.
            return "";
        }
    }

    /** Whether an 18-character resident id card number is well formed: its digits, birth date and check character. */
    public boolean identityCardVerification(String param) {
        // Requires exactly 17 digits followed by a digit, X or x. Shorter numbers, spaces and
        // separators fail here.
        if (param == null || !param.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Characters at indexes 10-11 are read as the birth month and those at 12-13 as the day.
        // The month must be 1-12 and the day 1-31.
        int month = Integer.parseInt(param.substring(10, 12));
        int day = Integer.parseInt(param.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        // The weights of the MOD 11-2 check, one for each of the first 17 digits.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (param.charAt(i) - '0') * weights[i];
        }
        // The remainder indexes the check table: remainder 0 needs '1', 1 needs '0', 2 needs 'X'
        // and 3 needs '9'. For example, a weighted sum of 255 gives 255 % 11 = 2, so the last
        // character must be X or x.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(param.charAt(17));
    }

    /** The Ohayoo SDK is not part of this build: nothing answers. */
    public void ohayooSetInitCallback(String type, String param, String param2, String param3, String param4) {
        AppLogger.logDebug("GameManager", "no Ohayoo SDK for the init callback " + type);
    }

    public void ohayooGetAbConfig(String param) {
        AppLogger.logDebug("GameManager", "no Ohayoo SDK for the A/B config " + param);
    }

    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String balance, int vip, int partyId, String partyName) {
        PayManager2.getInstance4().reportUserGameInfo(roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyId, partyName);
    }

    // The game system: asked at the URL that Unity sets, with the code (1001 login/register, 1002 query, 2001 report)
    public void gameSystemBind(String param, String param2, String param3, String param4, String param5, int type) {
        // Every argument becomes a query parameter named after its parameter, with ints as decimal
        // text, all added after urlParam.
        askGameSystem("gameSystemBind", query("param", param, "param2", param2, "param3", param3, "param4", param4, "param5", param5, "type", type));
    }

    public void gameSystemLogin(int code, String param, String param2, String param3, String param4, int value, int value2, int value3, int value4, HashMap<String, String> map, String param5, String param6, String param7) {
        // The map's entries sit between the fixed values and param5-param7. Because every part is
        // written into one map, a later part with the same key overrides an earlier one.
        askGameSystem("gameSystemLogin", query("code", code, "param", param, "param2", param2, "param3", param3, "param4", param4, "value", value, "value2", value2, "value3", value3, "value4", value4), map, query("param5", param5, "param6", param6, "param7", param7));
    }

    public void gameSystemLogin(int code, String param, String param2, String param3, String param4, int value, int value2, int value3, int value4, String param5, String param6, String param7, String param8) {
        askGameSystem("gameSystemLogin", query("code", code, "param", param, "param2", param2, "param3", param3, "param4", param4, "value", value, "value2", value2, "value3", value3, "value4", value4, "param5", param5, "param6", param6, "param7", param7, "param8", param8));
    }

    public void gameSystemReport(int code, String param, int value, int value2, int value3, HashMap<String, String> map, String param2, String param3) {
        askGameSystem("gameSystemReport", query("code", code, "param", param, "value", value, "value2", value2, "value3", value3), map, query("param2", param2, "param3", param3));
    }

    public void gameSystemReport(int code, String param, int value, int value2, int value3, String param2, String param3, String param4) {
        askGameSystem("gameSystemReport", query("code", code, "param", param, "value", value, "value2", value2, "value3", value3, "param2", param2, "param3", param3, "param4", param4));
    }

    /** Keeps the game system's URL and the parameter sent with each of its requests (as urlParam). */
    public void setGameSystemUrl(String url, String param) {
        // Both values are used as they are by every later askGameSystem; setting an empty URL
        // stops those requests.
        gameSystemUrl = url;
        gameSystemParam = param;
    }

    /** Asks the game's server whether the player is listed ({"listed": true, "msg": ...}) and then shows its message. */
    public void checkAndShowDialogIfBlacklist() {
        askGameServer("checkAndShowDialogIfBlacklist", null, new StringListener() {
            @Override
            public void onResult(String body) {
                // A body that is not JSON, including "" when there is no server, parses as an
                // empty object, so listed reads false and nothing is shown.
                JSONObject answer = jsonObject(body);
                if (answer.optBoolean("listed")) {
                    showTipDialog("", answer.optString("msg"));
                }
            }
        });
    }

    public void getBlackConfig(String param) {
        // Fire and forget: the answer is only logged.
        askGameServer("getBlackConfig", query("param", param), null);
    }


    // Analytics
    public void TJChargeResult(String param) {
        // Same hub call as the one-argument TJCustomEvent.
        AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), param);
    }

    public void TJCustomEvent(String param) {
        AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), param);
    }

    public void TJCustomEvent(String param, HashMap<String, String> map) {
        // This map variant goes through EventReporter rather than AnalyticsManager.
        EventReporter.reportEvent(param, map);
    }

    public void TJCustomEvent(String param, String map) {
        // The second argument is passed on as a plain string, without parsing.
        AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), param, map);
    }

    public void TJEventValue(String param, HashMap<String, String> map, int value) {
        AnalyticsManager.getInstance().eventValue(AppSdk.shared().getContext(), param, map, value);
    }

    public void TJPay(double value, double quantity, int channelCode) {
        // Reports the same values to both analytics hubs.
        AnalyticsManager.getInstance().pay(value, quantity, channelCode);
        AnalyticsFacade.getInstance().pay(value, quantity, channelCode);
    }

    public void TJPayAndBuy(double total, String item, int itemNumber, double priceInObtain, int coinType) {
        AnalyticsManager.getInstance().pay(total, item, itemNumber, priceInObtain, coinType);
        AnalyticsFacade.getInstance().pay(total, item, itemNumber, priceInObtain, coinType);
    }

    public void profileSignIn(String userId, String provider) {
        // The argument order flips here: the provider goes first to AnalyticsManager.
        AnalyticsManager.getInstance().profileSignIn(provider, userId);
    }

    public void profileSignOff() {
        AnalyticsManager.getInstance().profileSignOff();
    }

    public void bonus(String item, int itemNumber, double coins, int source) {
        AnalyticsManager.getInstance().bonus(item, itemNumber, coins, source);
    }

    public void bonus(double coins, int source) {
        AnalyticsManager.getInstance().bonus(coins, source);
    }

    public void buy(String item, int itemNumber, double priceInObtain) {
        AnalyticsManager.getInstance().buy(item, itemNumber, priceInObtain);
    }

    public void use(String item, int itemNumber, double priceInObtain) {
        AnalyticsManager.getInstance().use(item, itemNumber, priceInObtain);
    }

    public void onPageStart(String pageName) {
        AnalyticsManager.getInstance().onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        AnalyticsManager.getInstance().onPageEnd(pageName);
    }

    public void startLevel(String itemId) {
        AnalyticsManager.getInstance().startLevel(itemId);
    }

    public void finishLevel(String itemId, String levelName) {
        AnalyticsManager.getInstance().finishLevel(itemId, levelName);
    }

    public void failLevel(String itemId, String levelName) {
        AnalyticsManager.getInstance().failLevel(itemId, levelName);
    }

    /** Hands the game's real-time report (code, JSON parameters) to the hub's plugins. */
    public void kafkaReport(int code, String param) {
        // The code is sent as text, and the JSON text becomes a map through CacheStore.jsonToMap.
        AnalyticsManager.getInstance().realTimeUpload(String.valueOf(code), CacheStore.getInstance().jsonToMap(param));
    }

    /** Reports the A/B test action with the remote configuration's test tags. */
    public void reportAbTestAction(String action) {
        EventReporter.reportEventWithTags(action);
    }

    public void setTjParameter(String param) {
        AnalyticsManager.getInstance().trackCustomParameter(param);
    }

    /** The JSON object's values become parameters of every event that the hub's plugins send. */
    public void setCommonParameter(String param) {
        AnalyticsManager.getInstance().trackCommonParameter(CacheStore.getInstance().jsonToMap(param));
    }

    /**
     * Makes the same call as setTjParameter.
     */
    public void setTrackArtifact(String artifact) {
        AnalyticsManager.getInstance().trackCustomParameter(artifact);
    }

    /** The JSON object's values become parameters of every event that the local analytics pipeline uploads. */
    public void setALiYunUpData(String param) {
        // Uses the AnalyticsManager in app.analytics.core, a different class from the hub's
        // AnalyticsManager used elsewhere in this class.
        app.analytics.core.AnalyticsManager.getInstance().setGlobalParams(CacheStore.getInstance().jsonToMap(param));
    }

    public void setSceneName(String name) {
        // Sends a one-entry map under sceneName to the hub's common parameters.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("sceneName", name);
        AnalyticsManager.getInstance().trackCommonParameter(parameter);
    }

    /** The game's name becomes an event parameter; then the game is asked for its scene (setSceneName). */
    public void setGameName(String gameName) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("gameName", gameName);
        AnalyticsManager.getInstance().trackCommonParameter(parameter);
        // Tag 9 carries no values.
        EventBus.getDefault().post(new TaggedArgs(9));
    }

    /** Keeps the game's user data (a JSON object) for the analytics reports and answers with all kept. */
    public void reportUserData(String param) {
        // Updates CacheStore first, so the snapshot posted next already includes this data.
        CacheStore.getInstance().updateConfig(param);
        // Tag 23 carries the input, a 0 and the whole cache as JSON; getReportUserData sends "" as
        // the input.
        EventBus.getDefault().post(new TaggedArgs(23, param, 0, new JSONObject(CacheStore.getInstance().cache).toString()));
    }

    public void getReportUserData() {
        EventBus.getDefault().post(new TaggedArgs(23, "", 0, new JSONObject(CacheStore.getInstance().cache).toString()));
    }


    // Cash/withdraw/points
    public void netCashLogin() {
        // Every netCash call shares tag 7 and NET_CASH_FIELDS, so the server's /netCashLogin
        // answer reaches the game as (id, cashCount, wxInfo).
        askForUnity(7, NET_CASH_FIELDS, "netCashLogin");
    }

    public void netCashEnterWallet() {
        askForUnity(7, NET_CASH_FIELDS, "netCashEnterWallet");
    }

    public void netCashCustomWithDraw(String util, float moeny) {
        // Parameter names go into the query exactly as written, moeny included, and a float such
        // as 1.5f becomes "1.5".
        askForUnity(7, NET_CASH_FIELDS, "netCashCustomWithDraw", "util", util, "moeny", moeny);
    }

    public void netCashWithdraw(String param, int type, float money) {
        askForUnity(7, NET_CASH_FIELDS, "netCashWithdraw", "param", param, "type", type, "money", money);
    }

    public void netCashBindWX(String openId, String nick, String icon, String uuid) {
        askForUnity(7, NET_CASH_FIELDS, "netCashBindWX", "openId", openId, "nick", nick, "icon", icon, "uuid", uuid);
    }

    public void netCashLimitWithdraw(String param, int rmb, float count) {
        askForUnity(7, NET_CASH_FIELDS, "netCashLimitWithdraw", "param", param, "rmb", rmb, "count", count);
    }

    public void netCashAwardCoins(int coins) {
        askForUnity(7, NET_CASH_FIELDS, "netCashAwardCoins", "coins", coins);
    }

    public void netCashGetCoins() {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetCoins");
    }

    public void netCashGetUserInfo(String openId, String token) {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetUserInfo", "openId", openId, "token", token);
    }

    public void netCashBindAL(String id) {
        askForUnity(7, NET_CASH_FIELDS, "netCashBindAL", "id", id);
    }

    public void netCashGetWithDrawConfig() {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetWithDrawConfig");
    }

    public void netCashGetRecordRequire(String openId) {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetRecordRequire", "openId", openId);
    }

    public void netCashGetRequireWithDraw(String openId, String alId, float money) {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetRequireWithDraw", "openId", openId, "alId", alId, "money", money);
    }

    public void netCashGetRequireWithDraw(String openId, String alId, int type) {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetRequireWithDraw", "openId", openId, "alId", alId, "type", type);
    }

    public void netCashGetPiggly() {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetPiggly");
    }

    public void netCashGetPigglyInfo() {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetPigglyInfo");
    }

    public void netCashWithDrawCoins(String token, int type, float coin) {
        askForUnity(7, NET_CASH_FIELDS, "netCashWithDrawCoins", "token", token, "type", type, "coin", coin);
    }

    public void netCashGetNewWithDraw(String openId, String alId, float money) {
        askForUnity(7, NET_CASH_FIELDS, "netCashGetNewWithDraw", "openId", openId, "alId", alId, "money", money);
    }

    public void netCashQuickAward(int type, String param, int count) {
        askForUnity(7, NET_CASH_FIELDS, "netCashQuickAward", "type", type, "param", param, "count", count);
    }

    public void netCashWXLogin(String openId, String nick, String icon, String uuid) {
        askForUnity(7, NET_CASH_FIELDS, "netCashWXLogin", "openId", openId, "nick", nick, "icon", icon, "uuid", uuid);
    }

    public void cashMoney(int type, String appId, String orderId, float money, int pid) {
        // Cash calls use tag 5 and CASH_FIELDS, so the answer arrives as (id, count, data).
        askForUnity(5, CASH_FIELDS, "cashMoney", "type", type, "appId", appId, "orderId", orderId, "money", money, "pid", pid);
    }

    public void getCashConfig() {
        askForUnity(5, CASH_FIELDS, "getCashConfig");
    }

    public String getRedPacketSwitch() {
        return "";
    }

    public void getHbGroupMsg(int groupId, String userId) {
        // Tag 12 with HB_GROUP_FIELDS: (groupId as an int, peopleInfo, msgInfo).
        askForUnity(12, HB_GROUP_FIELDS, "getHbGroupMsg", "groupId", groupId, "userId", userId);
    }

    public void getIntegralData() {
        // Integral calls use tag 6. Both of their fields are strings, so a missing status arrives
        // as "".
        askForUnity(6, INTEGRAL_FIELDS, "getIntegralData");
    }

    public void reportIntegral(String param) {
        askForUnity(6, INTEGRAL_FIELDS, "reportIntegral", "param", param);
    }

    public void openIntegralActivity() {
        // Opens the server page in the in-app web view; with no server or no activity it does
        // nothing.
        openServerPage("openIntegralActivity");
    }

    public void reportBalance(int param, int param2) {
        askForUnity(6, INTEGRAL_FIELDS, "reportBalance", "param", param, "param2", param2);
    }

    public void openNewIntegralActivity(String param) {
        openServerPage("openNewIntegralActivity", "param", param);
    }

    public void openNewIntegralActivityV3(String param) {
        openServerPage("openNewIntegralActivityV3", "param", param);
    }


    // Invite/PvP/rank
    public void inviteLogin() {
        // Invite calls use tag 8, which arrives as (countNum as an int, code, msg).
        askForUnity(8, INVITE_FIELDS, "inviteLogin");
    }

    public void inviteBindWX(String weXinId, String nickName, String iconUrl, String phone) {
        askForUnity(8, INVITE_FIELDS, "inviteBindWX", "weXinId", weXinId, "nickName", nickName, "iconUrl", iconUrl, "phone", phone);
    }

    public void inviteWithDraw(int tempType, float amount) {
        askForUnity(8, INVITE_FIELDS, "inviteWithDraw", "tempType", tempType, "amount", amount);
    }

    public void inviteGetRankInfo() {
        askForUnity(8, INVITE_FIELDS, "inviteGetRankInfo");
    }

    /** Invites through the WeChat agent (SocialManager), as share does. */
    public void inviteShare() {
        HashMap<String, String> param = new HashMap<>();
        // The single entry carries WECHAT_AGENT as text.
        param.put(StringDecoder.decode(new byte[]{}, 185), String.valueOf(WECHAT_AGENT));
        SocialManager.getInstance().invite(param);
    }

    public void inviteVisit() {
        askForUnity(8, INVITE_FIELDS, "inviteVisit");
    }

    public void inviteADReport(int showType) {
        askForUnity(8, INVITE_FIELDS, "inviteADReport", "showType", showType);
    }

    public void invitePassReport(int showType) {
        askForUnity(8, INVITE_FIELDS, "invitePassReport", "showType", showType);
    }

    public void getInviteInfo() {
        askForUnity(8, INVITE_FIELDS, "getInviteInfo");
    }

    public void getInviteDrawList(int page, int pageNum) {
        askForUnity(8, INVITE_FIELDS, "getInviteDrawList", "page", page, "pageNum", pageNum);
    }

    public void getInviteDevoteList(int page, int pageNum) {
        askForUnity(8, INVITE_FIELDS, "getInviteDevoteList", "page", page, "pageNum", pageNum);
    }

    public void pvpLogin(String userId, String nickName, String Avatar) {
        // PvP calls use tag 15, which arrives as (rank as an int, nickname, avatar).
        askForUnity(15, PVP_FIELDS, "pvpLogin", "userId", userId, "nickName", nickName, "Avatar", Avatar);
    }

    public void pvpAdReport(int code) {
        askForUnity(15, PVP_FIELDS, "pvpAdReport", "code", code);
    }

    public void pvpReceiveAward(String userIds) {
        askForUnity(15, PVP_FIELDS, "pvpReceiveAward", "userIds", userIds);
    }

    public void pvpWithDrawList(int page, int pageNum) {
        askForUnity(15, PVP_FIELDS, "pvpWithDrawList", "page", page, "pageNum", pageNum);
    }

    public void pvpWithDraw(String alId) {
        askForUnity(15, PVP_FIELDS, "pvpWithDraw", "alId", alId);
    }

    public void pvpBindWX(String code, String nick, String icon) {
        askForUnity(15, PVP_FIELDS, "pvpBindWX", "code", code, "nick", nick, "icon", icon);
    }

    public void pvpGameStart(String userId) {
        askForUnity(15, PVP_FIELDS, "pvpGameStart", "userId", userId);
    }

    public void pvpTicketReport(int param, int param2) {
        askForUnity(15, PVP_FIELDS, "pvpTicketReport", "param", param, "param2", param2);
    }

    public void openRank() {
        openServerPage("openRank");
    }

    public void sumbitRankData(String data1, int data2, int data3, int data4, int data5) {
        // Fire and forget: the answer is only logged.
        askGameServer("sumbitRankData", query("data1", data1, "data2", data2, "data3", data3, "data4", data4, "data5", data5), null);
    }


    // Survey/notice/update/mail
    public void getSurveyVerForNet() {
        // Survey and question answers both use FLAG_FIELDS (flag, status) as strings: tag 16 for
        // surveys and tag 13 for questions.
        askForUnity(16, FLAG_FIELDS, "getSurveyVerForNet");
    }

    public void getSurveyWinConfig() {
        askForUnity(16, FLAG_FIELDS, "getSurveyWinConfig");
    }

    public void openSurveyH5(String adId) {
        openServerPage("openSurveyH5", "adId", adId);
    }

    public int getSurveyResState() {
        // Reads status as an int from the last tag-16 answer: {"status":2} gives 2, and no answer
        // yet, or no status, gives 0.
        return lastStatus(16);
    }

    public void getQuestionWinConfig() {
        askForUnity(13, FLAG_FIELDS, "getQuestionWinConfig");
    }

    public int getQuestionResState() {
        return lastStatus(13);
    }

    public void openQuestionH5(String adId) {
        openServerPage("openQuestionH5", "adId", adId);
    }

    public void openQuestionnaire(String param) {
        // Tag 27 carries whether the page could be opened.
        EventBus.getDefault().post(new TaggedArgs(27, openServerPage("openQuestionnaire", "param", param)));
    }

    /** Asks the game's server for the game's notices and shows them (NoticeManager). */
    public void getGameNoticeConfig() {
        askGameServer("getGameNoticeConfig", null, new StringListener() {
            @Override
            public void onResult(String body) {
                // An empty body, from no server or no answer, shows nothing.
                if (!TextUtils.isEmpty(body)) {
                    NoticeManager.getInstance().showNextNotice(body);
                }
            }
        });
    }

    /** Asks the game's server for the login notices and shows them (NoticeManager). */
    public void getLoginNoticeConfig() {
        askGameServer("getLoginNoticeConfig", null, new StringListener() {
            @Override
            public void onResult(String body) {
                if (!TextUtils.isEmpty(body)) {
                    NoticeManager.getInstance().showNextNotice(body);
                }
            }
        });
    }

    public void openActivityNotice() {
        // The page address comes from manifest meta-data; when the key is absent, nothing opens.
        openConfiguredPage("activity_notice_url", "");
    }

    public void openActivityPage() {
        openConfiguredPage("activity_page_url", "");
    }

    public void gameHolidays() {
        askGameServer("gameHolidays", null, null);
    }

    /**
     * Asks the game's server for the latest version: the answer (a JSON object) reaches Unity (tag 17) and, unless
     * the update window is hidden, shows the update dialog (UpdateDialogTask) when it names an update.
     */
    public void getVerForNet() {
        askGameServer("getVerForNet", null, new StringListener() {
            @Override
            public void onResult(String body) {
                // The raw body is kept even when it is empty or not JSON, so getUpdateInfo always
                // mirrors the last answer.
                updateInfo = body;
                EventBus.getDefault().post(new TaggedArgs(17, body));
                HashMap<String, String> map = app.core.ad.config.ConfigLoader.parseJsonMap(body);
                // After the game has been notified, this stops when the window is hidden, the body
                // gives no fields, or there is no activity.
                if (updateWindowHidden || map.isEmpty() || activity == null) {
                    return;
                }
                UpdateDialogHelper helper = UpdateDialogHelper.getSharedInstance();
                UpdateInfo info;
                try {
                    // Building UpdateInfo parses numeric fields. A malformed number drops the
                    // dialog, but the game has already received tag 17.
                    info = new UpdateInfo(map);
                } catch (NumberFormatException e) {
                    AppLogger.logDebug("GameManager", "getVerForNet: " + e);
                    return;
                }
                info.setForceUpdate(forceUpdate);
                // The helper records the pending info before the dialog task is posted to the main
                // thread.
                helper.pendingTask = info;
                MainThread.post2(new UpdateDialogTask(helper, true, activity, info));
            }
        });
    }

    /** The game server's last answer to getVerForNet, or "". */
    public String getUpdateInfo() {
        return updateInfo;
    }

    public boolean isPatch() {
        return false;
    }

    /** Downloads the package at the URL (CacheManager, with a notification). */
    public void downloadApp(String param) {
        if (TextUtils.isEmpty(param) || activity == null) {
            return;
        }
        // Starts a download that shows a notification; an empty URL or a missing activity starts
        // nothing.
        CacheManager.getInstance(activity).startDownload(new CacheManager.TaskInfo(param).setShowNotification(true));
    }

    public void pullLaunchAppList(String param) {
        askGameServer("pullLaunchAppList", query("param", param), null);
    }

    public void getMailConfig(String param) {
        askGameServer("getMailConfig", query("param", param), null);
    }

    public void getUserSysInfo(String param) {
        askGameServer("getUserSysInfo", query("param", param), null);
    }

    public void getDhmInfo(String param) {
        askGameServer("getDhmInfo", query("param", param), null);
    }

    public void getChatList() {
        askGameServer("getChatList", null, null);
    }


    // CDKey
    /** CDKeys are redeemed on the game's server: there is one to ask. */
    public boolean redeemEnable() {
        // True when the manifest meta-data game_server is not empty.
        return !TextUtils.isEmpty(gameServer());
    }

    /**
     * Redeems the CDKey on the game's server; its answer {code, count, msg} reaches Unity (tag 14), "-1" when
     * there is no answer.
     */
    public void useCDKey(String key) {
        HashMap<String, String> params = new HashMap<>();
        // The code is sent under "key" exactly as typed.
        params.put("key", key);
        askGameServer("useCDKey", params, new StringListener() {
            @Override
            public void onResult(String body) {
                HashMap<String, String> answer = app.core.ad.config.ConfigLoader.parseJsonMap(body);
                // Missing fields default to code "-1", count "0" and msg "". For example,
                // {"code":0,"count":3} gives ("0", "3", "").
                String code = answer.containsKey("code") ? answer.get("code") : "-1";
                String count = answer.containsKey("count") ? answer.get("count") : "0";
                String msg = answer.containsKey("msg") ? answer.get("msg") : "";
                EventBus.getDefault().post(new TaggedArgs(14, code, count, msg));
            }
        });
    }

    public boolean CDKeyIsSupport() {
        return redeemEnable();
    }

    /** Shows the CDKey dialog (the text, when given, fills its input); its submit redeems the code. */
    public void showCdKeyDialog(String text) {
        // A finishing activity cannot host a dialog, so none is created.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CdkeyDialog dialog = new CdkeyDialog(activity, com.yx.wdxxjy.vivo.R.style.game_dialog);
        dialog.setSubmitListener(new CdkeyDialog.CdkeySubmitListener() {
            @Override
            public void startUseCDKey(String cdkeyValue) {
                useCDKey(cdkeyValue);
            }
        });
        dialog.show();
        // The input is filled after show; when cdkeyInput is null, the prefill is skipped.
        if (!TextUtils.isEmpty(text) && dialog.cdkeyInput != null) {
            dialog.cdkeyInput.setText(text);
        }
    }


    // Pages/UI
    /** The WeChat agent's type in SocialManager. */
    private static final int WECHAT_AGENT = 1;

    /** The in-app web page (WebLaunchActivity) of the URL. */
    public void openUrl(String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            PageLauncher.shared().launch(activity, url);
        }
    }

    /** The app's own web page activity (WebPageActivity) of the URL. */
    public void openInnerUrl(String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            // Unlike openUrl, this goes through launchPage with no title and no extra data.
            PageLauncher.shared().launchPage(activity, url, null, null);
        }
    }

    public void openDialogWeb(String title, String url) {
        openActivityWeb(title, url);
    }

    /** The in-app web page of the URL under the title. */
    public void openActivityWeb(String title, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            PageLauncher.shared().launchPosted(activity, url, title);
        }
    }

    public void openUserAgreement() {
        if (activity != null) {
            // The agreement and privacy pages come from RemoteConfig's backup and primary web
            // views, both opened with mode 0.
            RemoteConfig.getInstance2().openBackupWebView(activity, 0);
        }
    }

    public void openPrivacyPolicy() {
        if (activity != null) {
            RemoteConfig.getInstance2().openPrimaryWebView(activity, 0);
        }
    }

    public void openUserAgreementByWeb() {
        openUserAgreement();
    }

    /** The user agreement without a company's part: the remark page. */
    public void openUserAgreementNoCompany() {
        if (activity != null) {
            RemoteConfig.getInstance2().openRemarkWebView(activity, 0);
        }
    }

    public void openFeedback() {
        openFeedback("", "");
    }

    public void openFeedback(String param) {
        openFeedback(param, "");
    }

    /** The feedback page: the URL given, else the configured one (meta-data feedback_url), under the title. */
    public void openFeedback(String param, String param2) {
        // A URL that is given wins over the meta-data feedback_url; param2 is the title in either
        // case.
        if (!TextUtils.isEmpty(param) && activity != null) {
            PageLauncher.shared().launchPosted(activity, param, param2);
        } else {
            openConfiguredPage("feedback_url", param2);
        }
    }

    /** The game's page in an app market. */
    public void openAppraise() {
        openMarket(com.device.info.DeviceInfoHelper.getPackageName());
    }

    public void openMoreGame() {
        openConfiguredPage("more_game_url", "");
    }

    public boolean isMoreGameBtn() {
        // Reports the button only when the meta-data more_game_url is set, which is the same key
        // that openMoreGame opens.
        return !TextUtils.isEmpty(app.cache.util.DeviceUtils.getMetaData(AppSdk.shared().getContext(), "more_game_url"));
    }

    /** Opens the deep link in the app that handles it: 1 when one did, else 0. */
    public int openDeepLink(String url) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return 0;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // resolveActivity guards startActivity, which would otherwise throw
        // ActivityNotFoundException for a link nothing handles.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return 0;
        }
        activity.startActivity(intent);
        return 1;
    }

    public void openMiniProgram(String appid, String path) {
        SocialManager.getInstance().launchMiniProgram(WECHAT_AGENT, appid, path);
    }

    /** The package's page in an app market that can show it. */
    public void openMarket(String pkgName) {
        if (activity != null) {
            // Gives DeviceInfoHelper the activity, when there is one, before asking it to launch a
            // market.
            com.device.info.DeviceInfoHelper.initialize(activity);
        }
        com.device.info.DeviceInfoHelper.launchMatchingApp(pkgName);
    }

    public void openMarketPlus(String pkgName, String price) {
        openMarket(pkgName);
    }

    /** The system's notification settings of the game; false when they cannot be opened. */
    public boolean openNotificationSettings() {
        if (activity == null) {
            return false;
        }
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // The same resolveActivity guard as openDeepLink, so a system without this settings screen
        // returns false.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** Shares through the social agent that the parameters name (SocialManager). */
    public void share(HashMap<String, String> param) {
        SocialManager.getInstance().share(param);
    }

    /** The debug settings page. */
    public void openDB() {
        if (activity != null) {
            activity.startActivity(new android.content.Intent(activity, com.quatetia.settings.DebugSettingsActivity.class));
        }
    }

    public void showTipDialog(String title, String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A notification with the content (WorkManager, so it comes when the game is closed too): after {@code second}
     * seconds when positive, else at the next hour:minute; tapping it opens the game with the map as extras.
     */
    public void notifyNotification(int hour, String content, long second, int minute, final HashMap<String, String> intentMap) {
        // Positive seconds win: 90 gives 90000 ms, and the hour and minute are ignored.
        long delay = second * 1000;
        if (second <= 0) {
            java.util.Calendar at = java.util.Calendar.getInstance();
            at.set(java.util.Calendar.HOUR_OF_DAY, hour);
            at.set(java.util.Calendar.MINUTE, minute);
            at.set(java.util.Calendar.SECOND, 0);
            // A time already past today moves to tomorrow. At 21:00 with hour 8 and minute 30, the
            // delay runs until 08:30 the next day, about 11.5 hours.
            if (at.getTimeInMillis() <= System.currentTimeMillis()) {
                at.add(java.util.Calendar.DAY_OF_YEAR, 1);
            }
            delay = at.getTimeInMillis() - System.currentTimeMillis();
        }
        androidx.work.Data.Builder input = new androidx.work.Data.Builder().putString(app.notification.ReminderWorker.CONTENT, content);
        if (intentMap != null) {
            for (java.util.Map.Entry<String, String> entry : intentMap.entrySet()) {
                // Each map entry is stored under ReminderWorker.EXTRA plus its key, which keeps
                // the entries apart from CONTENT.
                input.putString(app.notification.ReminderWorker.EXTRA + entry.getKey(), entry.getValue());
            }
        }
        // Each call enqueues a new one-time request; earlier reminders are not replaced.
        androidx.work.WorkManager.getInstance(AppSdk.shared().getContext()).enqueue(new androidx.work.OneTimeWorkRequest.Builder(app.notification.ReminderWorker.class)
                .setInitialDelay(delay, java.util.concurrent.TimeUnit.MILLISECONDS).setInputData(input.build()).build());
    }

    /** The page whose address the meta-data key gives, in the in-app web page. */
    private void openConfiguredPage(String metaKey, String title) {
        String url = app.cache.util.DeviceUtils.getMetaData(AppSdk.shared().getContext(), metaKey);
        if (activity != null && !TextUtils.isEmpty(url)) {
            PageLauncher.shared().launchPosted(activity, url, title);
        }
    }

    /** The game's server (manifest meta-data game_server), "" when none is set. */
    private static String gameServer() {
        return app.cache.util.DeviceUtils.getMetaData(AppSdk.shared().getContext(), "game_server");
    }

    /** The game server's address for {@code /call} with the parameters as its query, "" when there is no server. */
    private String gameServerUrl(String call, HashMap<String, String> params) {
        // For example, the call getVerForNet builds the game server plus "/getVerForNet", with the
        // scheme chosen by domainType, and then appends the query.
        return withQuery(app.core.lib.common.util.UrlUtils.buildUrlWithScheme(AppSdk.shared().getContext(), domainType == 1, gameServer(), "/" + call), params);
    }

    private static String withQuery(String url, HashMap<String, String> params) {
        // An empty URL or a null map returns the URL unchanged.
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }
        android.net.Uri.Builder uri = android.net.Uri.parse(url).buildUpon();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            // Parameters are appended in the map's iteration order, which query keeps as insertion
            // order.
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uri.build().toString();
    }

    /** The names and values as query parameters, in their order. */
    private static HashMap<String, String> query(Object... namesAndValues) {
        // LinkedHashMap keeps the arguments' order in the query. A trailing name without a value
        // is dropped, names must be Strings, and a null value becomes the text "null".
        HashMap<String, String> params = new java.util.LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
        return params;
    }

    private static JSONObject jsonObject(String body) {
        try {
            // Any body that is not a JSON object, including "", becomes an empty object, so the
            // opt readers return their defaults.
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Asks the game's server for {@code /call}; the listener, when there is one, gets the answer's body on the main thread. */
    private void askGameServer(String call, HashMap<String, String> params, final StringListener listener) {
        askUrl(call, gameServerUrl(call, params), listener);
    }

    /**
     * Asks the URL for the call and logs the answer; the listener, when there is one, gets the answer's body on the
     * main thread, "" when there is no URL or no answer.
     */
    private void askUrl(final String call, String url, final StringListener listener) {
        // Without a URL the listener gets "" at once on the caller's own thread, without posting.
        if (TextUtils.isEmpty(url)) {
            AppLogger.logDebug("GameManager", call + ": no server");
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        net.jalvovia.client.HttpClientManager.getInstance().getAsync(url, null, new net.jalvovia.client.HttpApi.ResponseCallback() {
            @Override
            public void onResult(final net.jalvovia.client.HttpResult result) {
                // The HTTP result arrives on another thread. Posting to the main thread keeps
                // lastAnswers, filterWords and all UI work on one thread.
                MainThread.post2(new Runnable() {
                    @Override
                    public void run() {
                        String body = result == null || result.getBody() == null ? "" : result.getBody();
                        AppLogger.logDebug("GameManager", call + ": " + body);
                        if (listener != null) {
                            listener.onResult(body);
                        }
                    }
                });
            }
        }, call);
    }

    /**
     * Asks the game's server for {@code /call} with the names and values; its answer (a JSON object) reaches Unity as
     * the tag's fields, read under their names ('#' marks a number): -1 for a number and "" for a text it lacks.
     */
    private void askForUnity(final int tag, final String[] fields, String call, Object... namesAndValues) {
        askGameServer(call, query(namesAndValues), new StringListener() {
            @Override
            public void onResult(String body) {
                JSONObject answer = jsonObject(body);
                // Stored before the event is posted, so lastStatus already sees this answer when
                // the game handles the event.
                lastAnswers.put(tag, answer);
                Object[] args = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    // For example, INVITE_FIELDS on {"countNum":4,"msg":"ok"} gives (4, "", "ok").
                    args[i] = fields[i].startsWith("#") ? (Object) answer.optInt(fields[i].substring(1), -1) : answer.optString(fields[i], "");
                }
                EventBus.getDefault().post(new TaggedArgs(tag, args));
            }
        });
    }

    /** The status of the tag's last answer as a number, 0 before one. */
    private int lastStatus(int tag) {
        JSONObject last = lastAnswers.get(tag);
        return last == null ? 0 : last.optInt("status", 0);
    }

    /** Opens the game server's {@code /call} page with the names and values in the game's web page; false when there is none. */
    private boolean openServerPage(String call, Object... namesAndValues) {
        String url = gameServerUrl(call, query(namesAndValues));
        // gameServerUrl gives "" when game_server is not set, so no page opens.
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        PageLauncher.shared().launchPosted(activity, url, "");
        return true;
    }

    /** Asks the game system's URL (nothing before Unity sets one) with its parameter and the parts' parameters. */
    private void askGameSystem(String call, HashMap<String, String>... parts) {
        // urlParam goes in first, so a part that also has a urlParam key replaces it.
        HashMap<String, String> params = query("urlParam", gameSystemParam);
        for (HashMap<String, String> part : parts) {
            if (part != null) {
                params.putAll(part);
            }
        }
        // withQuery leaves an empty gameSystemUrl empty, and askUrl then only logs.
        askUrl(call, withQuery(gameSystemUrl, params), null);
    }


    // Config
    public String getConfigValue(String key) {
        return com.config.ConfigStore.getConfigValue(key);
    }

    public String getConfigVigameValue(String key) {
        return com.config.ConfigStore.queryConfig(key);
    }

    public String getCustomSwitch(String key) {
        return com.config.ConfigStore.getValue(key);
    }

    /** The remote config's audit switch ("1" = on). */
    public boolean getAuditSwitch() {
        // Only the exact value "1" counts as on; " 1" or "true" read as off.
        return "1".equals(com.config.ConfigStore.getValue("audit_switch"));
    }

    public int getMarketType() {
        return configInt("market_type");
    }

    public int getButtonType(int tempType) {
        return configInt("button_type_" + tempType);
    }

    /** A whole-number value of the remote config, 0 when it has none. */
    private int configInt(String key) {
        try {
            // Trims the value before parsing, so " 2 " gives 2, while text that is not a number
            // gives 0.
            return Integer.parseInt(com.config.ConfigStore.getValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the remote key list (ConfigLoader) names the module. */
    public boolean isExistModule(String param) {
        return app.core.ad.config.ConfigLoader.keyCache.containsKey(param);
    }

    /** 1: the game's servers are asked over https; else over http. */
    private int domainType;

    public void setDomainType(int level) {
        this.domainType = level;
    }

    /** The address of the path on the host, with the scheme that setDomainType chose. */
    public String getHostUrl(String param, String param2) {
        return app.core.lib.common.util.UrlUtils.buildUrlWithScheme(AppSdk.shared().getContext(), domainType == 1, param, param2);
    }

    public String getNativeData(String param) {
        return com.dorviza.AppEnv.getData(param);
    }

    public String getAssetsFileData(String path) {
        return app.cache.util.AssetLoader.readText(AppSdk.shared().getContext(), path);
    }

    /** The text with each word of the game server's list (wordFilterUpdate) replaced by as many '*'. */
    public String wordFilter(String content) {
        for (String word : filterWords) {
            // Each word is replaced by a run of '*' of the same length: the word "bad" turns
            // "badly" into "***ly".
            content = content.replace(word, new String(new char[word.length()]).replace('\0', '*'));
        }
        return content;
    }

    /** Asks the game's server for the filtered words (a JSON array). */
    public void wordFilterUpdate() {
        askGameServer("wordFilterUpdate", null, new StringListener() {
            @Override
            public void onResult(String body) {
                try {
                    // Parsing comes first, so a bad body throws before clear runs and the old list
                    // stays.
                    org.json.JSONArray words = new org.json.JSONArray(body);
                    filterWords.clear();
                    for (int i = 0; i < words.length(); i++) {
                        filterWords.add(words.getString(i));
                    }
                } catch (JSONException e) {
                    AppLogger.logDebug("GameManager", "wordFilterUpdate: " + e);
                }
            }
        });
    }


    // Device/app info
    public String getDnid() {
        return app.bridge.DeviceIdManager.getInstance().getDeviceId();
    }

    public String getCLsn() {
        return "";
    }

    public String getLsn() {
        return "";
    }

    /** The MD5 of the app's signing certificate, in hex. */
    public String getSignature() {
        Context context = AppSdk.shared().getContext();
        try {
            android.content.pm.Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Hashes only the first signature. Each byte becomes two lowercase hex digits, so 0x0a
            // is written as "0a".
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    public String getChannel() {
        return com.device.info.DeviceInfoHelper.getChannel();
    }

    public String getSubChannel() {
        return app.cache.util.ChannelReader.getSecondaryChannel(AppSdk.shared().getContext());
    }

    public String getOaid() {
        return com.device.info.DeviceInfoHelper.getOaid();
    }

    public String getAndroidId() {
        return com.device.info.DeviceInfoHelper.getOrCreateAnonymousId();
    }

    /** The SIM's subscriber id where the app may read it, else "". */
    public String getImsi() {
        Context context = AppSdk.shared().getContext();
        // Without READ_PHONE_STATE this returns "" without touching TelephonyManager; a
        // SecurityException from the read below also gives "".
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            android.telephony.TelephonyManager phone =
                    (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = phone == null ? null : phone.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getImei() {
        return com.device.info.DeviceInfoHelper.getImei();
    }

    /** The device's first IPv4 address that is not a loopback one, or "". */
    public String getIp() {
        try {
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                java.net.NetworkInterface networkInterface = interfaces.nextElement();
                // Interfaces that are down are skipped. The first non-loopback IPv4 address found,
                // in enumeration order, is returned.
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (java.net.InetAddress address : java.util.Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (java.net.SocketException e) {
            AppLogger.logDebug("GameManager", "getIp: " + e);
        }
        return "";
    }

    public String getAppid() {
        return com.device.info.DeviceInfoHelper.getSupplierId();
    }

    /** The install's attribution campaign (AppSdk.syncSession), "" when there is none. */
    public String getBuyChannel() {
        // Reads CacheStore.session; a missing key gives "", and any value that is stored is
        // converted to text.
        return String.valueOf(CacheStore.getInstance().session.getOrDefault("campaign", ""));
    }

    /** The install's attribution ad group (AppSdk.syncSession), "" when there is none. */
    public String getBuyUserId() {
        return String.valueOf(CacheStore.getInstance().session.getOrDefault("adGroup", ""));
    }

    public String getPrjid() {
        return com.device.info.DeviceInfoHelper.getVendorId();
    }

    public int getMusicVolume() {
        return com.device.info.DeviceInfoHelper.getMusicVolume();
    }

    /** 1 on HarmonyOS (its build class names the OS brand), else 0. */
    public int getIsHarmonyOs() {
        try {
            // Looked up by reflection, so a missing class or method throws and the result is 0.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand)) ? 1 : 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }

    /** 0 without a network, 1 on Wi-Fi, 2 on mobile data, 3 on another network. */
    public int getNetState() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                AppSdk.shared().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = connectivity == null ? null
                : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (capabilities == null) {
            return 0;
        }
        if (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
            return 1;
        }
        if (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return 2;
        }
        return 3;
    }

    public int getCurBatteryLev() {
        return com.device.info.DeviceInfoHelper.getBatteryLevel();
    }

    public String getAppName() {
        Context context = AppSdk.shared().getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getUuid() {
        return com.device.info.DeviceInfoHelper.getOrCreateGuid();
    }

    public String getOpenGLVersion() {
        android.app.ActivityManager manager = (android.app.ActivityManager)
                AppSdk.shared().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The GLES version string from the device configuration, or "" when there is no
        // ActivityManager.
        return manager == null ? "" : manager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /** The class names of the activities at the base and top of each of the app's tasks, as a JSON array. */
    public String getTasksActvitys() {
        android.app.ActivityManager manager = (android.app.ActivityManager)
                AppSdk.shared().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        org.json.JSONArray tasks = new org.json.JSONArray();
        if (manager == null) {
            return tasks.toString();
        }
        // getAppTasks lists only this app's own tasks.
        for (android.app.ActivityManager.AppTask task : manager.getAppTasks()) {
            android.app.ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            JSONObject entry = new JSONObject();
            try {
                // A missing base or top activity gives "" under that key.
                entry.put("base", info.baseActivity == null ? "" : info.baseActivity.getClassName());
                entry.put("top", info.topActivity == null ? "" : info.topActivity.getClassName());
            } catch (org.json.JSONException e) {
                continue;
            }
            tasks.put(entry);
        }
        return tasks.toString();
    }

    public boolean checkHasCutout() throws IllegalAccessException, InvocationTargetException {
        // False before initContext; reflection errors from the helper are passed on to the caller.
        return activity != null && app.display.notch.DisplayCutoutHelper.hasDisplayCutout(activity);
    }

    /** The app key the manifest gives (meta-data app_key). */
    public String getAppKey() {
        return app.cache.util.DeviceUtils.getMetaData(AppSdk.shared().getContext(), "app_key");
    }

    /** The city of the device's address, from the app's lookup table. */
    public String getCity() {
        // Looks up getIp's result; the shown IpCityDatabase returns "" for every key.
        return app.cache.util.IpCityDatabase.getInstance(AppSdk.shared().getContext()).lookupCity(getIp());
    }

    public String getPkgName() {
        return com.device.info.DeviceInfoHelper.getPackageName();
    }

    public String getVerName() {
        return com.device.info.DeviceInfoHelper.getVersionName();
    }

    public String getWifiSSID() {
        return com.device.info.DeviceInfoHelper.getWifiSsid();
    }

    /** A short vibration. */
    public void shockPhone() {
        shockPhoneTime(100);
    }

    public void shockPhoneTime(long ms) {
        android.os.Vibrator vibrator = (android.os.Vibrator)
                AppSdk.shared().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Durations that are not positive, and devices without a vibrator, do nothing.
        // VibrationEffect needs API 26.
        if (vibrator != null && vibrator.hasVibrator() && ms > 0) {
            vibrator.vibrate(android.os.VibrationEffect.createOneShot(ms, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }


    // Same class elsewhere

    // other
    /** The part of the window that no notch or cut-out covers, as JSON {left, top, right, bottom}. */
    public String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        if (activity == null) {
            return "";
        }
        android.graphics.Rect frame = app.display.notch.DisplayCutoutHelper.getVisibleDisplayFrame(activity);
        JSONObject rect = new JSONObject();
        try {
            // The frame's edges, as DisplayCutoutHelper reports them, are written under left, top,
            // right and bottom.
            rect.put("left", frame.left).put("top", frame.top).put("right", frame.right).put("bottom", frame.bottom);
        } catch (org.json.JSONException e) {
            return "";
        }
        return rect.toString();
    }

    public void orderPay(HashMap<String, String> itemId) {
        // Copies the string map into an Object map for PayManager without adding any defaults.
        PayManager.getInstance().orderPay(new HashMap<String, Object>(itemId));
    }

    public void orderPay(String itemId) {
        // The short overloads fill in count 1, extra "" and pay type 0, as each one needs.
        order(itemId, 1, "", 0);
    }

    public void orderPay(String itemId, String extra) {
        order(itemId, 1, extra, 0);
    }

    public void orderPay(String itemId, int count) {
        order(itemId, count, "", 0);
    }

    public void orderPay(String itemId, int count, String extra) {
        order(itemId, count, extra, 0);
    }

    public void orderPay(String itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo) {
        // This eight-argument form sends bank as "".
        order(itemId, count, extra, code, pricePoint, orderId, productName, cpInfo, "");
    }

    public void orderPay(String itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo, String bank) {
        order(itemId, count, extra, code, pricePoint, orderId, productName, cpInfo, bank);
    }

    public void orderPay(String itemId, int count, int payType, String extra) {
        order(itemId, count, extra, payType);
    }

    public void orderPay(int itemId) {
        // The int overloads convert the id to text and reuse the matching String forms.
        orderPay(String.valueOf(itemId));
    }

    public void orderPay(int itemId, HashMap<String, String> extra) {
        // The extra map is sent as a JSON string: a map of k to v becomes {"k":"v"}.
        order(String.valueOf(itemId), 1, new JSONObject(extra).toString(), 0);
    }

    public void orderPay(int itemId, String extra) {
        orderPay(String.valueOf(itemId), extra);
    }

    public void orderPay(int itemId, int count) {
        orderPay(String.valueOf(itemId), count);
    }

    public void orderPay(int itemId, int count, String extra) {
        orderPay(String.valueOf(itemId), count, extra);
    }

    public void orderPay(int itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo) {
        orderPay(String.valueOf(itemId), count, extra, code, pricePoint, orderId, productName, cpInfo);
    }

    public void orderPay(int itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo, String bank) {
        orderPay(String.valueOf(itemId), count, extra, code, pricePoint, orderId, productName, cpInfo, bank);
    }

    public void orderPay(int itemId, int count, int payType, String extra) {
        orderPay(String.valueOf(itemId), count, payType, extra);
    }
}
