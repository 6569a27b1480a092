/*
 * Connects the public SDK client calls to the ConfigManager singleton, so that nearly every
 * override forwards its arguments to a single ConfigManager method, unchanged and under a matching
 * name. getUserInfo is the one lookup that goes to PluginRegistry instead, and fillRealNameInfo
 * does nothing. Two calls depend on the inherited notMainProcess flag: in a secondary process
 * initSdk only logs and never initializes ConfigManager, and registerOrderResultEventHandler drops
 * the handler. Results come back through the callbacks passed in, not through return values,
 * except for getUserInfo.
 */
package com.vivo.unionsdk.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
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
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;

public class CoreSdkDelegate extends BaseSdkClient {
    
    /**
     * Kept only to satisfy the base type: the callback is never invoked, so a caller waiting on it
     * gets no answer.
     */
    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        // nothing to do
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        // The answer arrives asynchronously through callback; this method returns nothing itself.
        ConfigManager.getInstance().queryRealName(activity, callback);
    }

    @Override
    public PayParams getUserInfo(String fromSource) {
       // fromSource is the lookup key in PluginRegistry, and whatever findEntry yields for it is
       // returned as is.
       return  PluginRegistry.getInstance().findEntry(fromSource);
    }
    
    @Override
    public void initSdk(Context context, String appId, Map<String, String> gameServerInfo, SdkInitCallback callback, InitCallback callback2) {
        // The base class runs first, so notMainProcess and configInfo, both inherited, are read
        // only after it has handled the same arguments.
        super.initSdk(context, appId, gameServerInfo, callback, callback2);
        // In a secondary process this class never calls ConfigManager.init, and only a fixed debug
        // line is logged.
        if (notMainProcess) {
            LOG.d(StringDecoder2.decodeString(new byte[]{},  23), StringDecoder.decodeString(new byte[]{},  146));
        } else {
            // appId and the inherited configInfo are passed through, and the boolean argument is
            // always false from this client.
            ConfigManager.getInstance().init(context, appId, false, configInfo);
        }
    }
    
    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        ConfigManager.getInstance().jump(type);
    }
    
    @Override
    public void login(Activity activity) {
        ConfigManager.getInstance().openAccount(activity);
    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        // payForGame and payV2 both end in the same ConfigManager.pay call, so the two behave
        // identically here.
        ConfigManager.getInstance().pay(activity, info, callback);
    }

    @Override
    public void payNowV2(Activity activity, VivoPayInfo info, VivoPayCallback callback, int product) {
        // The product code reaches payWithMode unchanged, and any meaning it has is decided there.
        ConfigManager.getInstance().payWithMode(activity, info, callback, product);
    }
    
    @Override
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback) {
        ConfigManager.getInstance().startSignPay(activity, signPayInfo, callback);
    }
    
    @Override
    public void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        ConfigManager.getInstance().pay(activity, info, callback);
    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        ConfigManager.getInstance().withholdPay(activity, info, callback);
    }

    @Override
    public void queryOrderResult(String transNo) {
        ConfigManager.getInstance().queryMissOrders(transNo);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        ConfigManager.getInstance().queryVibrate(callback);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo info, VivoPayCallback callback) {
        ConfigManager.getInstance().startRecharge(activity, info, callback);
    }

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        ConfigManager.getInstance().addAccountCallback(activity, callback);
    }

    @Override
    public void registerLoginInfo(Activity activity, String dataPkgName, String dataClassName, String vsDataPkgName, String vsDataClassName) {
        // The four package and class names are forwarded in the same order they arrive.
        ConfigManager.getInstance().startLogin(activity, dataPkgName, dataClassName, vsDataPkgName, vsDataClassName);
    }
    
    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler) {
        // In a secondary process the handler is discarded without error, so it will never be
        // called from there.
        if (notMainProcess) {
            return;
        }
        ConfigManager.getInstance().setMissOrderHandler(context, handler);
    }
    
    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        ConfigManager.getInstance().setSecretaryHandler(context, handler);
    }

    @Override
    public void gameVibrate(int milliseconds) {
        ConfigManager.getInstance().vibrate(milliseconds);
    }

    @Override
    public void cancelVibrate() {
        ConfigManager.getInstance().cancelVibrate();
    }

    @Override
    public void showCoolLight(int time) {
        ConfigManager.getInstance().showCoolLight(time);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo info) {
        ConfigManager.getInstance().reportRoleInfo(info);
    }
    
    @Override
    public void reportOrderComplete(List<String> transNos, boolean isSuccess) {
        // Only the list reaches ConfigManager, and the isSuccess argument has no effect on this
        // call.
        ConfigManager.getInstance().completeMissOrders(transNos);
    }
    
    @Override
    public void requestCommunityInfo(VivoCommunityCallback callback) {
        ConfigManager.getInstance().requestCommunity(callback);
    }
    
    @Override
    public void exit(Activity activity, VivoExitCallback vivoExitCallback) {
        ConfigManager.getInstance().exit(activity, vivoExitCallback);
    }
    
    @Override
    public void reset() {
        ConfigManager.getInstance().releaseContext();
    }

    @Override
    public void sendCommand(Context context, String data, String sign, VivoCallback callback) {
        // data and sign are forwarded untouched, and any reply is delivered through callback.
        ConfigManager.getInstance().sendUnionCommand(context, data, sign, callback);
    }
}
