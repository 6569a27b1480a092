/*
 * Declares the operations of the SDK's client, the object VivoUnionSDK gets from SdkClientManager
 * and hands each public call to. IClientPolicy makes both the regular and the degraded client that
 * implement it. The calls fall into groups: startup and lifecycle, account and login, payment and
 * lost orders, real-name checks, role and channel info, navigation, vibration and generic
 * commands. Only getVersion and getUserInfo return a value; the other methods answer through the
 * callback or handler they are given.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.List;
import java.util.Map;

/** What the game asks of the SDK's client; the public API hands each call to it. */
public interface ISdkClient {

    void initSdk(Context context, String appId, Map<String, String> config, SdkInitCallback callback, InitCallback initCallback);

    String getVersion();

    void onPrivacyAgreed(Context context);

    void onCrash(Throwable throwable);

    /**
     * The result reaches the VivoAccountCallback given to registerAccountCallback. VivoUnionSDK
     * also keeps those callbacks by activity class, so it can cancel a login itself when the SDK
     * failed to start.
     */
    void login(Activity activity);

    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    void registerLoginInfo(Activity activity, String appId, String userSystemName, String repayUrl, String loginUrl);

    PayParams getUserInfo(String fromSource);

    /**
     * When the SDK failed to start, VivoUnionSDK never calls this and reports -1 to the callback
     * itself.
     */
    void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback);

    void payNowV2(Activity activity, VivoPayInfo info, VivoPayCallback callback, int productCode);

    void payForGame(Activity activity, VivoPayInfo info, VivoPayCallback callback);

    void payWithhold(Activity activity, VivoPayInfo info, VivoPayCallback callback);

    void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback);

    void recharge(Activity activity, VivoRechargeInfo info, VivoPayCallback callback);

    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    /**
     * VivoUnionSDK.queryMissOrderResult passes the player's openId here. The orders found go to
     * the handler given to registerOrderResultEventHandler.
     */
    void queryOrderResult(String transNo);

    void reportOrderComplete(List<String> transNos, boolean isSuccess);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    @Deprecated
    void fillRealNameInfo(Activity activity, FillRealNameCallback callback);

    void doAuthentication(AuthenticCallback callback, Activity activity, String source);

    void getChannelInfo(ChannelInfoCallback callback);

    /**
     * The role's five fields are the ones VivoRoleInfo.toMapParams gives as a map.
     */
    void reportRoleInfo(VivoRoleInfo roleInfo);

    void exit(Activity activity, VivoExitCallback callback);

    void jumpTo(VivoConstants.JumpType type);

    void jumpGameCenter(Activity activity);

    void registerSecretaryHandler(Context context, SecretaryHandler handler);

    void requestCommunityInfo(VivoCommunityCallback callback);

    void queryVibrateStatus(VibrateStatusCallback callback);

    void gameVibrate(int effect);

    void cancelVibrate();

    void showCoolLight(int level);

    void sendCommand(Context context, String data, String sign, VivoCallback callback);

    void doCall(SdkCall call);

    void reset();
}
