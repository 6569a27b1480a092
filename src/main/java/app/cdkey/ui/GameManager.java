package app.cdkey.ui;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import ad.nativead.AdController;
import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import app.ad.platform.service.analytics.AppState;
import app.analytics.ConfigEvent;
import com.almenix.AdFacade;

import org.json.JSONObject;

import ui.toast.ToastUtils;

/**
 * The native facade that the game calls through UnityBridgeActivity. It observes the game activity's
 * lifecycle; results go back to the game as EventBus events that the activity forwards to Unity.
 */
public final class GameManager implements DefaultLifecycleObserver {

    /** The request code of {@link #requestPermissions(String)}, answered in the activity's onRequestPermissionsResult. */
    public static final int PERMISSION_REQUEST_CODE = 1;

    private static final GameManager INSTANCE = new GameManager();

    private Activity activity;
    private ExitCallback exitCallback;
    private boolean keyEnable = true;
    private final Runnable enableKeys = () -> keyEnable = true;
    private boolean forceUpdate;
    private boolean updateWindowHidden;
    private int hideAdFlag;
    private HashMap<String, String> deeplinkParams = new HashMap<>();

    public interface ResultCallback {
        void onResult(boolean ok, String data);
    }

    public interface ExitCallback {
        void onExit();
    }

    public static GameManager getInstance() {
        return INSTANCE;
    }

    // Setup/keys
    public void initContext(Activity activity) {
        this.activity = activity;
    }

    /** Turns key handling on or off; turning it on waits delayMillis, turning it off is at once. */
    public void setKeyEnable(boolean enable, long delayMillis) {
        MainThread.getHandler().removeCallbacks(enableKeys);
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
        if (activity == null || TextUtils.isEmpty(permissions) || Build.VERSION.SDK_INT < 23) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String permission : permissions.split(",")) {
            if (!TextUtils.isEmpty(permission.trim())) {
                list.add(permission.trim());
            }
        }
        activity.requestPermissions(list.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public boolean grantedPermission(String permission) {
        Context context = activity != null ? activity : AppSdk.shared().getContext();
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setDebug(boolean debug) {
        Logger.getInstance().setDebuggable(debug);
    }

    public void setLogFlag(boolean flag) {
        Logger.getInstance().setDebuggable(flag);
    }

    public void d(String tag, String msg) {
        AppLogger.logDebug(tag, msg);
    }

    /** Ends the game: the exit callback releases the Unity player, then the activity and the process end. */
    public void applicationExit() {
        if (exitCallback != null) {
            exitCallback.onExit();
        }
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    public void openExitGame() {
        applicationExit();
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
        return new JSONObject(deeplinkParams).toString();
    }

    // Setup/keys: the rest
    public boolean isSupportExit() {
        return false;
    }

    public void closeAccount() {
    }


    // Ads
    public void openAd(String adPos) {
        AdManager2.obtain().showAd(adPos);
    }

    /** Opens the position's ad with the game's ad type, screen position and offset. */
    public void openAd(String adPos, int adType, int position, int offsetX, int offsetY) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AdItem.KEY_TYPE, String.valueOf(adType));
        params.put(AdItem.KEY_POSITION, String.valueOf(position));
        params.put(AdItem.KEY_X, String.valueOf(offsetX));
        params.put(AdItem.KEY_Y, String.valueOf(offsetY));
        AdManager2.obtain().openAd(adPos, params);
    }

    public void closeAd(String adId) {
        AdManager2.obtain().dismissAd(adId);
    }

    public void closeMSGAD(String param) {
        AdManager2.obtain().dismissAd(param);
    }

    /** Opens the position's message ad; its results go to the game as message-ad results. */
    public void showMsgAD(String param, String output) {
        HashMap<String, String> params = new HashMap<>();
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
        if (operation == 0) {
            AdManager2.obtain().dismissAd(param);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(AdItem.KEY_MSG, "1");
        params.put(AdItem.KEY_X, String.valueOf(left));
        params.put(AdItem.KEY_Y, String.valueOf(bottom));
        if (width > 0 && height > 0) {
            params.put(AdItem.KEY_WIDTH, String.valueOf(width));
            params.put(AdItem.KEY_HEIGHT, String.valueOf(height));
        }
        AdManager2.obtain().openAd(param, params);
    }

    /** The ad configuration changed: the ad layer reads its switches again. */
    public void updateADCfg() {
        AppSdk.shared().notifyState(ConfigEvent.CONFIG_READY, AppState.READY);
    }

    public void exposure(String adType, String adId) {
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
        if (flag == 1) {
            AdManager2.obtain().hideBanners();
        } else {
            AdManager2.obtain().expandAds();
        }
    }

    public String getAdPositionParam(String temp, String key) {
        AdItem item = AdManager2.obtain().findItem(temp);
        return item == null ? "" : item.getParam(key);
    }

    /** Whether the position's ad opens at this level: from its opening level on (any level without one). */
    public boolean isAdBeOpenInLevel(String tempName, int stageGrade) {
        AdItem item = AdManager2.obtain().findItem(tempName);
        return item != null && stageGrade >= item.getInt(AdItem.KEY_OPEN_LEVEL);
    }

    /** Starts the ad adapter with the game activity. */
    public void initGameConfig(int adBusinessId) {
        AdController.getController().init();
    }

    public void openAutoPos(String dialogName) {
        AdManager2.obtain().showAd(dialogName);
    }

    public void closeAutoPos(String dialogName) {
        AdManager2.obtain().dismissAd(dialogName);
    }

    /** The game's node info, kept for the game to read back. */
    private String nodeInfo = "";

    public void setNodeInfo(String info) {
        this.nodeInfo = info;
    }

    public String getAutoNodeInfo() {
        return nodeInfo;
    }

    public String getXyxConfigString() {
        return "";
    }

    public void requestXyxConfig(String param) {
    }

    public void OpenWebGLGame(String url) {
        AdFacade.openActivity(url);
    }

    /** The remote key list (ConfigLoader) as a JSON object. */
    public String nativeGetConfigString() {
        return new JSONObject(app.core.ad.config.ConfigLoader.keyCache).toString();
    }


    // Pay/orders
    public void orderPayWithType(String itemId, int goodsId, int count, String extra) {
    }

    public void orderPayWithType(int itemId, int goodsId, int count, String extra) {
    }

    public boolean isPayReady() {
        return false;
    }

    public void setPayZfbFirst() {
    }

    public void setPayWxFirst() {
    }

    public void reportPayResult(String param, int payType, int num, int priderId) {
    }

    public int getDefaultPayType() {
        return 0;
    }

    public String getDefaultFeeInfo() {
        return "";
    }

    public String getFeeInfoByType(int type) {
        return "";
    }

    public String getDefaultFeeItem(String pType) {
        return "";
    }

    public String getDefaultFeeItem(int pType) {
        return "";
    }

    public String getFeeItemByTypeAndId(int pType, String pIndex) {
        return "";
    }

    public String getFeeItemByTypeAndId(int pType, int pIndex) {
        return "";
    }

    public boolean isBillingPointExist(String id) {
        return false;
    }

    public void setConsumeOrderSwitch(boolean consumeOrderSwitch) {
    }

    public boolean getConsumeOrderSwitch() {
        return false;
    }

    public String getUnshippedOrderList() {
        return "";
    }

    public void getUnshippedOrderListInThread() {
    }

    public String consumePayOrder(String userId) {
        return "";
    }

    public void replenishmentPayOrder() {
    }

    public void checkOrderId(String orderId) {
    }

    public void updateOrderState(String userId) {
    }

    public void updateOrderStateV3(String userId) {
    }

    public void getProdouctData() {
    }

    public void getProdouctDataV3() {
    }

    public void getOrderData(String param) {
    }

    public void getOrderDataV3(String param) {
    }

    public void getLostOrderData() {
    }

    public void getLostOrderDataV3() {
    }

    public void showPayFailDialog() {
    }

    public int getChargeStatus() {
        return 0;
    }

    public int getGiftCtrlFlagUse(int param) {
        return 0;
    }

    public void openWxCustomer(String itemId, String sign, ResultCallback callback) {
    }

    public void openClientCenter(String type, String token, boolean dispBtn) {
    }


    // Login/account/real-name
    public void login(int code, ResultCallback callback) {
    }

    public void loginAndGetUserInfo(int code, ResultCallback callback) {
    }

    public void getUserInfo(int code, ResultCallback callback) {
    }

    public void getWeChatInfo(int code) {
    }

    public boolean isSupportSocialAgent(int id) {
        return false;
    }

    public void setAccountId(String id) {
    }

    public void getAccountLevel() {
    }

    public void getAccountInfo() {
    }

    public int authState() {
        return 0;
    }

    public void setAuthForceClose(boolean close) {
    }

    public void openAuth() {
    }

    public void certification(String realName, String id) {
    }

    public boolean identityCardVerification(String param) {
        return false;
    }

    public void ohayooSetInitCallback(String type, String param, String param2, String param3, String param4) {
    }

    public void ohayooGetAbConfig(String param) {
    }

    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String balance, int vip, int partyId, String partyName) {
    }

    public void gameSystemBind(String param, String param2, String param3, String param4, String param5, int type) {
    }

    public void gameSystemLogin(int value, String param, String param2, String param3, String param4, int value2, int value22, int value3, int value4, HashMap<String, String> map, String param5, String param6, String param7) {
    }

    public void gameSystemLogin(int value, String param, String param2, String param3, String param4, int value2, int value22, int value3, int value4, String map, String param5, String param6, String param7) {
    }

    public void gameSystemReport(int value, String param, int value2, int value22, int value3, HashMap<String, String> map, String param2, String param3) {
    }

    public void gameSystemReport(int value, String param, int value2, int value22, int value3, String map, String param2, String param3) {
    }

    public void setGameSystemUrl(String url, String param) {
    }

    public void checkAndShowDialogIfBlacklist() {
    }

    public void getBlackConfig(String param) {
    }


    // Analytics
    public void TJChargeResult(String param) {
    }

    public void TJCustomEvent(String param) {
    }

    public void TJCustomEvent(String param, HashMap<String, String> map) {
    }

    public void TJCustomEvent(String param, String map) {
    }

    public void TJEventValue(String param, HashMap<String, String> map, int value) {
    }

    public void TJPay(double value, double quantity, int channelCode) {
    }

    public void TJPayAndBuy(double total, String item, int itemNumber, double priceInObtain, int coinType) {
    }

    public void profileSignIn(String userId, String provider) {
    }

    public void profileSignOff() {
    }

    public void bonus(String item, int itemNumber, double coins, int source) {
    }

    public void bonus(double coins, int source) {
    }

    public void buy(String item, int itemNumber, double priceInObtain) {
    }

    public void use(String item, int itemNumber, double priceInObtain) {
    }

    public void onPageStart(String pageName) {
    }

    public void onPageEnd(String pageName) {
    }

    public void startLevel(String itemId) {
    }

    public void finishLevel(String itemId, String levelName) {
    }

    public void failLevel(String itemId, String levelName) {
    }

    public void kafkaReport(int code, String param) {
    }

    public void reportAbTestAction(String action) {
    }

    public void setTjParameter(String param) {
    }

    public void setCommonParameter(String param) {
    }

    public void setTrackArtifact(String artifact) {
    }

    public void setALiYunUpData(String param) {
    }

    public void setSceneName(String name) {
    }

    public void setGameName(String gameName) {
    }

    public void reportUserData(String param) {
    }

    public void getReportUserData() {
    }


    // Cash/withdraw/points
    public void netCashLogin() {
    }

    public void netCashEnterWallet() {
    }

    public void netCashCustomWithDraw(String util, float moeny) {
    }

    public void netCashWithdraw(String param, int type, float money) {
    }

    public void netCashBindWX(String openId, String nick, String icon, String uuid) {
    }

    public void netCashLimitWithdraw(String param, int rmb, float count) {
    }

    public void netCashAwardCoins(int coins) {
    }

    public void netCashGetCoins() {
    }

    public void netCashGetUserInfo(String openId, String token) {
    }

    public void netCashBindAL(String id) {
    }

    public void netCashGetWithDrawConfig() {
    }

    public void netCashGetRecordRequire(String openId) {
    }

    public void netCashGetRequireWithDraw(String openId, String alId, float type) {
    }

    public void netCashGetRequireWithDraw(String openId, String alId, int type) {
    }

    public void netCashGetPiggly() {
    }

    public void netCashGetPigglyInfo() {
    }

    public void netCashWithDrawCoins(String token, int type, float coin) {
    }

    public void netCashGetNewWithDraw(String openId, String alId, float money) {
    }

    public void netCashQuickAward(int type, String param, int count) {
    }

    public void netCashWXLogin(String openId, String nick, String icon, String uuid) {
    }

    public void cashMoney(int type, String appId, String orderId, float money, int pid) {
    }

    public void getCashConfig() {
    }

    public String getRedPacketSwitch() {
        return "";
    }

    public void getHbGroupMsg(int groupId, String userId) {
    }

    public void getIntegralData() {
    }

    public void reportIntegral(String param) {
    }

    public void openIntegralActivity() {
    }

    public void reportBalance(int param, int param2) {
    }

    public void openNewIntegralActivity(String param) {
    }

    public void openNewIntegralActivityV3(String param) {
    }


    // Invite/PvP/rank
    public void inviteLogin() {
    }

    public void inviteBindWX(String weXinId, String nickName, String iconUrl, String phone) {
    }

    public void inviteWithDraw(int tempType, float amount) {
    }

    public void inviteGetRankInfo() {
    }

    public void inviteShare() {
    }

    public void inviteVisit() {
    }

    public void inviteADReport(int showType) {
    }

    public void invitePassReport(int showType) {
    }

    public void getInviteInfo() {
    }

    public void getInviteDrawList(int page, int pageNum) {
    }

    public void getInviteDevoteList(int page, int pageNum) {
    }

    public void pvpLogin(String userId, String nickName, String Avatar) {
    }

    public void pvpAdReport(int code) {
    }

    public void pvpReceiveAward(String userIds) {
    }

    public void pvpWithDrawList(int page, int pageNum) {
    }

    public void pvpWithDraw(String alId) {
    }

    public void pvpBindWX(String code, String nick, String icon) {
    }

    public void pvpGameStart(String userId) {
    }

    public void pvpTicketReport(int param, int param2) {
    }

    public void openRank() {
    }

    public void sumbitRankData(String data1, int data2, int data3, int data4, int data5) {
    }


    // Survey/notice/update/mail
    public void getSurveyVerForNet() {
    }

    public void getSurveyWinConfig() {
    }

    public void openSurveyH5(String adId) {
    }

    public int getSurveyResState() {
        return 0;
    }

    public void getQuestionWinConfig() {
    }

    public int getQuestionResState() {
        return 0;
    }

    public void openQuestionH5(String adId) {
    }

    public void openQuestionnaire(String param) {
    }

    public void getGameNoticeConfig() {
    }

    public void getLoginNoticeConfig() {
    }

    public void openActivityNotice() {
    }

    public void openActivityPage() {
    }

    public void gameHolidays() {
    }

    public void getVerForNet() {
    }

    public String getUpdateInfo() {
        return "";
    }

    public boolean isPatch() {
        return false;
    }

    public void downloadApp(String param) {
    }

    public void pullLaunchAppList(String param) {
    }

    public void getMailConfig(String param) {
    }

    public void getUserSysInfo(String param) {
    }

    public void getDhmInfo(String param) {
    }

    public void getChatList() {
    }


    // CDKey
    public boolean redeemEnable() {
        return false;
    }

    public void useCDKey(String key) {
    }

    public boolean CDKeyIsSupport() {
        return false;
    }

    public void showCdKeyDialog(String text) {
    }


    // Pages/UI
    public void openUrl(String url) {
    }

    public void openInnerUrl(String url) {
    }

    public void openDialogWeb(String title, String url) {
    }

    public void openActivityWeb(String title, String url) {
    }

    public void openUserAgreement() {
    }

    public void openPrivacyPolicy() {
    }

    public void openUserAgreementByWeb() {
    }

    public void openUserAgreementNoCompany() {
    }

    public void openFeedback() {
    }

    public void openFeedback(String param) {
    }

    public void openFeedback(String param, String param2) {
    }

    public void openAppraise() {
    }

    public void openMoreGame() {
    }

    public boolean isMoreGameBtn() {
        return false;
    }

    public int openDeepLink(String url) {
        return 0;
    }

    public void openMiniProgram(String appid, String path) {
    }

    public void openMarket(String pkgName) {
    }

    public void openMarketPlus(String pkgName, String price) {
    }

    public boolean openNotificationSettings() {
        return false;
    }

    public void share(HashMap<String, String> param) {
    }

    public void openDB() {
    }

    public void showTipDialog(String title, String content) {
    }

    public void notifyNotification(int hour, String content, long second, int minute, HashMap<String, String> intentMap) {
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

    public String wordFilter(String content) {
        return "";
    }

    public void wordFilterUpdate() {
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

    public String getBuyChannel() {
        return "";
    }

    public String getBuyUserId() {
        return "";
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
        for (android.app.ActivityManager.AppTask task : manager.getAppTasks()) {
            android.app.ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            JSONObject entry = new JSONObject();
            try {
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
        return activity != null && app.display.notch.DisplayCutoutHelper.hasDisplayCutout(activity);
    }

    /** The app key the manifest gives (meta-data app_key). */
    public String getAppKey() {
        return app.cache.util.DeviceUtils.getMetaData(AppSdk.shared().getContext(), "app_key");
    }

    /** The city of the device's address, from the app's lookup table. */
    public String getCity() {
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
            rect.put("left", frame.left).put("top", frame.top).put("right", frame.right).put("bottom", frame.bottom);
        } catch (org.json.JSONException e) {
            return "";
        }
        return rect.toString();
    }

    public void orderPay(HashMap<String, String> itemId) {
    }

    public void orderPay(String itemId) {
    }

    public void orderPay(String itemId, String extra) {
    }

    public void orderPay(String itemId, int extra) {
    }

    public void orderPay(String itemId, int count, String extra) {
    }

    public void orderPay(String itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo) {
    }

    public void orderPay(String itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo, String bank) {
    }

    public void orderPay(String itemId, int count, int payType, String extra) {
    }

    public void orderPay(int itemId) {
    }

    public void orderPay(int itemId, HashMap<String, String> extra) {
    }

    public void orderPay(int itemId, String extra) {
    }

    public void orderPay(int itemId, int extra) {
    }

    public void orderPay(int itemId, int count, String extra) {
    }

    public void orderPay(int itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo) {
    }

    public void orderPay(int itemId, int count, String extra, String code, int pricePoint, String orderId, String productName, String cpInfo, String bank) {
    }

    public void orderPay(int itemId, int count, int payType, String extra) {
    }
}
