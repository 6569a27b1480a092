/*
 * Base client for the SDK. initSdk runs its startup: it reads the config map, checks the thread,
 * app key and process, and stops early in a child process. In the main process it sets up the
 * shared managers, starts a remote config refresh, sets dispatcher state 1 and installs hooks, and
 * a task then loads plugins, sets state 2 and reports completion. Most other methods hand off to
 * singleton managers, and several interface methods have empty bodies that do nothing unless a
 * subclass overrides them.
 */
package com.vivo.unionsdk.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.strings.codec.SecondaryStringDecoder;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkBootstrap;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.calls.CallHandlerFactory;
import com.vivo.unionsdk.channel.ChannelManager;
import com.vivo.unionsdk.cache.RemoteConfigManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.dynamic.client.hook.HookInstaller;
import com.vivo.unionsdk.dynamic.client.internal.ClientProvider;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.login.AuthManager;
import com.vivo.unionsdk.login.SdkStartup;
import com.vivo.unionsdk.login.state.StateDispatcher;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.plugin.PluginLoader;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.HashMap;
import java.util.Map;

/**
 * base sdk client
 */

public abstract class BaseSdkClient implements ISdkClient {

    /**
     * Only verifyProcess sets this, and only to true; initSdk reads it to decide whether to
     * continue.
     */
    public boolean notMainProcess;
    /**
     * Filled from the map passed to initSdk and changed in place by verifyProcess.
     */
    public VivoConfigInfo configInfo = new VivoConfigInfo();

    /**
     * Throws IllegalArgumentException when called off the main thread or with an empty app key. It
     * fills in a default process name and app type, then returns whether the current process is
     * the configured one. initSdk ignores the return value and reads notMainProcess instead.
     */
    private boolean verifyProcess(Context context, String appKey, VivoConfigInfo configInfo) {
        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(SecondaryStringDecoder.decode(new byte[]{}, 36));
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException(SecondaryStringDecoder.decode(new byte[]{}, 222));
        }
        String processNameConfig = configInfo.getProcessName();
        if (TextUtils.isEmpty(processNameConfig)) {
            // With no configured name the main process is assumed to have the package name, which
            // is how Android names an app's default process.
            processNameConfig = context.getPackageName();
        }
        // An app type of -1 is treated as unset and replaced with 1 in configInfo itself.
        if (configInfo.getAppType() == -1) {
            configInfo.setAppType(1);
        }
        String processNameCheck = Helpers.getCurrentProcessNameNew(context);

        LOG.d(SecondaryStringDecoder.decode(new byte[]{}, 187), SecondaryStringDecoder.decode(new byte[]{}, 175) + processNameConfig +
                StringDecoder.decode(new byte[]{}, 245) + processNameCheck);

        // For example, a configured "com.game" against a current "com.game:remote" marks this as a
        // child process.
        if (!processNameConfig.equals(processNameCheck)) { //child process
            notMainProcess = true;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void initSdk(final Context context, String appKey, final Map<String, String> config, final
    SdkInitCallback cb, InitCallback initCallback) {
        configInfo.fromMap(config);
        configInfo.setInitCallback(initCallback);
        // This reads privacy and app type from configInfo, so fromMap must run first.
        SdkStartup.getInstance().setEnabled(configInfo.isPassPrivacy(), configInfo.getAppType());
        // Throwing here stops initialization before any manager is touched.
        verifyProcess(context, appKey, configInfo);

        // Initialization stops here in a child process, and cb is never called.
        if (notMainProcess) { //child process
            return;
        }

        Wave.init();
        SdkBootstrap.init(context);
        ChannelManager.getInstance().initialize(context);
        // RemoteConfigManager must be set up here, because cacheDeviceInfo right after calls its
        // refresh.
        RemoteConfigManager.getInstance().init(context);
        // pull remote config
        cacheDeviceInfo(context);
        AuthManager.getInstance().setToken(appKey);
        StateDispatcher.getInstance().setState(1);
        // cb is called only from this task, after plugins load and the state becomes 2.
        HookInstaller.install(context, config.get(StringDecoder.decode(new byte[]{}, 94)), new SafetyTask() {

            @Override
            public void doTask() {
                LOG.d(StringDecoder.decode(new byte[]{}, 5), StringDecoder.decode(new byte[]{}, 201));
                PluginLoader.loadPlugins(ClientProvider.get(), config);
                StateDispatcher.getInstance().setState(2);
                cb.onInitFinished();
            }

        });
    }

    @Override
    public String getVersion() {
        return SecondaryStringDecoder.decode(new byte[]{}, 60);
    }

    @Override
    public void registerLoginInfo(Activity activity, String appId, String userSystemName, String repayVivoUrl, String loginVivoUrl) {
        // Only states 0 to 2 move forward, passing through 3 to reach 4; higher states are left as
        // they are.
        if (StateDispatcher.getInstance().getState() <= 2) {
            StateDispatcher.getInstance().setState(3);
            StateDispatcher.getInstance().setState(4);
        }
    }

    @Override
    public void getChannelInfo(ChannelInfoCallback channelInfoCallback) {
        ChannelManager.getInstance().addCallback(channelInfoCallback);
    }

    @Override
    public void onPrivacyAgreed(Context context) {
        SdkStartup.getInstance().report(context);
    }

    @Override
    public void onCrash(Throwable throwable) {
        StabilityReporter.getInstance().report(throwable, true);
    }

    @Override
    public void doAuthentication(AuthenticCallback authenticCallback, Activity activity, String url) {
        AuthManager.getInstance().authenticate(authenticCallback, activity, url);
    }

    @Override
    public void doCall(SdkCall sdkCall) {
        // The factory picks a handler for this call, and this client is passed to it so the
        // handler can use the client's methods and state.
        CallHandlerFactory.create(sdkCall).handle(this, sdkCall);
    }

    @Override
    public void jumpGameCenter(Activity activity) {
        // Fixed parameters plus the caller's package name, stored under two keys, go to the game
        // center jump.
        HashMap<String, String> defaultParams = new HashMap<>();
        defaultParams.put(StringDecoder.decode(new byte[]{}, 91), SecondaryStringDecoder.decode(new byte[]{}, 185));
        defaultParams.put(StringDecoder.decode(new byte[]{}, 226), activity.getPackageName());
        defaultParams.put(SecondaryStringDecoder.decode(new byte[]{}, 154), activity.getPackageName());
        defaultParams.put(SecondaryStringDecoder.decode(new byte[]{}, 236), SecondaryStringDecoder.decode(new byte[]{}, 233));
        defaultParams.put(SecondaryStringDecoder.decode(new byte[]{}, 196), SecondaryStringDecoder.decode(new byte[]{}, 162));
        JumpUtils.jumpToGameCenter(activity, SecondaryStringDecoder.decode(new byte[]{}, 94), activity.getPackageName(), defaultParams);
    }

    /**
     * Empty, like every interface method below it, so these calls do nothing in this class.
     */
    @Override
    public void sendCommand(Context context, String packageName, String command, VivoCallback vivoCallback) {

    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo vivoPayInfo,
                           VivoPayCallback vivoPayCallback) {

    }

    @Override
    public void payWithhold(Activity mContext, VivoPayInfo vivoPayInfo,
                            VivoPayCallback vivoPayCallback) {

    }

    @Override
    public void paySign(Activity mContext, SignPayInfo signPayInfo,
                        SignPayResultCallback callback) {

    }

    @Override
    public void gameVibrate(int vibrateType) {

    }

    @Override
    public void cancelVibrate() {

    }

    @Override
    public void showCoolLight(int coolColor) {

    }

    /**
     * The key depends on whether Helpers reports a vivo phone. Once a refresh finishes, the
     * callback runs on the main thread and checks the cached value under that key for either a
     * fixed marker or this device's product name. The result is saved as a boolean under the same
     * key in ChannelStore, so an empty or missing value stores false.
     */
    private void cacheDeviceInfo(Context context) {
        final String key = Helpers.isVivoMobile() ? SecondaryStringDecoder.decode(new byte[]{}, 101) : StringDecoder.decode(new byte[]{}, 87);
        RemoteConfigManager.getInstance().refresh(context.getPackageName(), new RemoteConfigManager.RefreshCallback()
        {
            @Override
            public void onRefreshed() {
                String ret = RemoteConfigManager.getInstance().getCachedValue(key, "");
                boolean isVivo = false;
                if (!TextUtils.isEmpty(ret) && (ret.contains(SecondaryStringDecoder.decode(new byte[]{}, 134)) || ret.contains(Device.getProductName()))) {
                    isVivo = true;
                }
                ChannelStore.getInstance(context).putBoolean(key, isVivo);
            }

        });
    }
}
