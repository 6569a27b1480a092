/*
 * Keeps a bound-service link to the plugin's execute service and relays results between that
 * remote process and the SDK's local singletons. connect() makes a first bind after 100 ms, and
 * failed binds go through bindWithRetry, which may start the plugin activity and gives up after
 * three attempts by reporting 3. Once bound, serviceConnection registers either three legacy
 * callback stubs or one IClient stub, chosen by serviceVersion, then reports 0 or, after a
 * disconnect, replays reconnect, login-state and pending commands. The account and pay stubs run
 * on binder threads and post their work to a main-looper Handler, where ConfigManager and
 * PluginRegistry are updated. The reconnecting, retryCount, activityLaunched and pendingCommand
 * fields carry state between these callbacks.
 */
package com.vivo.unionsdk.client3;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

/**
 * Binds to the plugin's execute service and forwards its callbacks to the SDK.
 */
public class ServiceClient
extends BaseClient {
    /**
     * Handler on the context's main looper; connect() uses it to delay the first bind, and the
     * account and pay stubs post through it so their ConfigManager and PluginRegistry calls run on
     * the main thread.
     */
    private Handler mainHandler;
    /**
     * Fixed at construction; below 600 selects the legacy registerCallBack path in
     * onServiceConnected, and isBelowVersion620 exposes a second threshold.
     */
    private int serviceVersion = 0;
    /**
     * Set by onServiceDisconnected and cleared at the end of a completed onServiceConnected. While
     * true, a new connection replays reconnect and login commands instead of reporting 0. If
     * registration throws, it stays true, so the retried bind still replays.
     */
    private boolean reconnecting = false;
    /**
     * Set only when startActivity returns without throwing, so bindWithRetry starts the activity
     * at most once per retry cycle; reset when a cycle ends in success or in giving up.
     */
    private boolean activityLaunched = false;
    /**
     * Bind attempts made in the current bindWithRetry cycle; reset to 0 on success or after the
     * third failure.
     */
    private int retryCount;
    /**
     * Command stored by sendCommand; a second call before a reconnect completes replaces it.
     */
    private BaseCommand pendingCommand = null;

    public ServiceClient(Context context, String appId, int clientType, int serviceVersion, BaseClient.ConnectCallback connectCallback) {
        super(context, appId, clientType, connectCallback);
        this.serviceVersion = serviceVersion;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Any exception from building or starting the intent is logged and swallowed, so the callers
     * still go on to bind, and activityLaunched stays false for the next try.
     */
    private void launchPluginActivity() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecoder.decodeString(new byte[]{}, 76), StringDecoder.decodeString(new byte[]{}, 111)));
            intent.addFlags(268435456);
            this.context.startActivity(intent);
            this.activityLaunched = true;
        }
        catch (Exception exception) {
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 79), StringDecoder.decodeString(new byte[]{}, 36));
        }
    }

    /**
     * Tries to bind up to three times, launching the plugin activity first if needed.
     */
    private void bindWithRetry() {
        // Skipped when an earlier attempt in this cycle, or connect(), already started the
        // activity.
        if (!this.activityLaunched) {
            this.launchPluginActivity();
        }
        // Counting before binding caps the cycle: from 0, three failed binds take retryCount to 1,
        // 2 and 3, and at 3 the last branch resets state and reports 3. The recursion is
        // synchronous, so all three attempts run back to back on the caller's thread.
        ++this.retryCount;
        if (this.bindService()) {
            this.activityLaunched = false;
            this.retryCount = 0;
        } else if (this.retryCount < 3) {
            this.bindWithRetry();
        } else {
            this.activityLaunched = false;
            this.retryCount = 0;
            // Failure is reported as result 3 to the connect callback, if one was supplied.
            if (this.callback != null) {
                this.callback.onVerifyResult(3);
            }
        }
    }

    /**
     * Binds serviceConnection with an explicit intent built from an action, a package and a
     * component. The return value only says whether the bind request was accepted; the binder
     * itself arrives later in onServiceConnected.
     */
    private boolean bindService() {
        Intent intent = new Intent(StringDecoder.decodeString(new byte[]{}, 92));
        intent.setPackage(StringDecoder.decodeString(new byte[]{}, 88));
        intent.setComponent(new ComponentName(StringDecoder2.decodeString(new byte[]{}, 77), StringDecoder.decodeString(new byte[]{}, 58)));
        return this.context.bindService(intent, this.serviceConnection, 1);
    }

    /**
     * Same test as isLegacyProtocol but with 620 as the limit: version 610 gives true here and
     * false there.
     */
    public boolean isBelowVersion620() {
        return this.serviceVersion < 620;
    }

    @Override
    public void connect() {
        LOG.init(LOG.LopPrefix.SDKTOAPK);
        // When the Helpers device check returns false, the plugin activity is started up front;
        // that sets activityLaunched, so a later retry cycle does not start it again.
        if (!Helpers.isVivoMobile()) {
            this.launchPluginActivity();
        }
        // If this first bind fails and no cycle has used up its attempts, bindWithRetry takes
        // over, so one connect can make up to four bind attempts.
        this.mainHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                boolean bound = ServiceClient.this.bindService();
                LOG.i(StringDecoder2.decodeString(new byte[]{}, 60), StringDecoder.decodeString(new byte[]{}, 132) + ServiceClient.this.serviceVersion + StringDecoder2.decodeString(new byte[]{}, 73) + bound);
                if (!bound && ServiceClient.this.retryCount < 3) {
                    ServiceClient.this.bindWithRetry();
                }
            }
        }, 100L);
    }

    public int getServiceVersion() {
        return this.serviceVersion;
    }

    /**
     * Registers the callbacks once bound; after a reconnect restores the login state and resends the pending command.
     */
    private ServiceConnection serviceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Stored before registration so getExecuteService() works in the calls below.
            ServiceClient.this.executeService = ExecuteServiceAIDL.Stub.asInterface(iBinder);
            try {
                // Services below 600 get the three separate callback stubs plus the current screen
                // orientation; newer ones get the single IClient with appId, clientType and 4771,
                // and also a new Binder through registerProcessDeath.
                if (ServiceClient.this.getServiceVersion() < 600) {
                    ServiceClient.this.getExecuteService().registerCallBack(ServiceClient.this.context.getPackageName(), ServiceClient.this.accountCallback, ServiceClient.this.payCallback, ServiceClient.this.context.getResources().getConfiguration().orientation, ServiceClient.this.singlePayCallback);
                }
                else {
                    ServiceClient.this.getExecuteService().registerClient(ServiceClient.this.clientCallback, ServiceClient.this.context.getPackageName(), ServiceClient.this.appId, ServiceClient.this.clientType, 4771);
                    ServiceClient.this.getExecuteService().registerProcessDeath(new Binder(), ServiceClient.this.context.getPackageName());
                }
            }
            catch (RemoteException remoteException) {
                // A failed registration logs the launch and retry state and starts a new bind
                // cycle; the early return skips the verify result and leaves reconnecting
                // unchanged.
                LOG.e(StringDecoder2.decodeString(new byte[]{}, 70), StringDecoder2.decodeString(new byte[]{}, 73) + ServiceClient.this.activityLaunched + StringDecoder2.decodeString(new byte[]{}, 43) + ServiceClient.this.retryCount);
                ServiceClient.this.bindWithRetry();
                remoteException.printStackTrace();
                return;
            }
            LOG.i(StringDecoder.decodeString(new byte[]{}, 37), StringDecoder2.decodeString(new byte[]{}, 48) + ServiceClient.this.reconnecting);
            // A first connection only reports 0 to the connect callback; after a disconnect the
            // server is told about the reconnect instead, and the callback is not called again.
            if (!ServiceClient.this.reconnecting) {
                ServiceClient.this.callback.onVerifyResult(0);
            } else {
                CommandClient.getInstance().sendCommandToServer(ServiceClient.this.context.getPackageName(), new ClientReconnectRemoteCommand());
                // The entry PluginRegistry holds for this package (loginResult stores one) is sent
                // back as a RestoreLoginStateCommand. When that entry is valid, the entry found by
                // its getParentId is attached as well.
                PayParams payParams = PluginRegistry.getInstance().findEntry(ServiceClient.this.context.getPackageName());
                if (payParams != null) {
                    LOG.d(StringDecoder2.decodeString(new byte[]{}, 146), StringDecoder2.decodeString(new byte[]{}, 208) + payParams.getDeviceId());
                    RestoreLoginStateCommand restoreLoginStateCommand = new RestoreLoginStateCommand();
                    restoreLoginStateCommand.setCommandPrams(payParams);
                    if (payParams.isValid()) {
                        PayParams payParams2 = PluginRegistry.getInstance().getEntry(payParams.getParentId());
                        if (payParams2 != null) {
                            LOG.d(StringDecoder2.decodeString(new byte[]{}, 9), StringDecoder.decodeString(new byte[]{}, 40) + payParams2.getDeviceId());
                            restoreLoginStateCommand.addParentParam(payParams2);
                        }
                    }
                    CommandClient.getInstance().sendCommandToServer(ServiceClient.this.context.getPackageName(), restoreLoginStateCommand);
                }
                // The command saved by sendCommand goes out last, after the reconnect and login
                // commands, and is cleared so it is sent only once.
                if (ServiceClient.this.pendingCommand != null) {
                    CommandClient.getInstance().sendCommandToServer(ServiceClient.this.context.getPackageName(), ServiceClient.this.pendingCommand);
                    ServiceClient.this.pendingCommand = null;
                }
            }
            // Cleared on both branches, so only a connection that follows onServiceDisconnected
            // counts as a reconnect.
            ServiceClient.this.reconnecting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 182), StringDecoder2.decodeString(new byte[]{}, 88) + componentName);
            // getExecuteService() returns null from here until the next onServiceConnected.
            ServiceClient.this.executeService = null;
            ServiceClient.this.reconnecting = true;
            ConfigManager.getInstance().checkPendingOrders();
        }
    };
    private ExecuteServiceAIDL executeService;
    /**
     * Used only with services at 600 or above. Each server command goes straight to CommandClient
     * on the binder thread, without the main-thread post the other stubs make.
     */
    private IClient clientCallback = new IClient.Stub(){

        @Override
        public void doCommandCallback(int commandType, String data) {
            CommandClient.getInstance().onReceiveServerCommand(commandType, data, true);
        }
    };
    /**
     * Registered only on the legacy path below 600; each method logs on the binder thread and
     * posts its effect to the main looper.
     */
    private IAccountCallBack accountCallback = new IAccountCallBack.Stub(){

        @Override
        public void loginCancel() {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 177), StringDecoder.decodeString(new byte[]{}, 124));
            ServiceClient.this.mainHandler.post(new Runnable(){

                @Override
                public void run() {
                    // A cancelled login and a cancelled update both end in onLogoutResult, each
                    // with its own string.
                    ConfigManager.getInstance().onLogoutResult(StringDecoder2.decodeString(new byte[]{}, 190));
                }
            });
        }

        @Override
        public void loginResult(String userId, String token, String sessionId) {
            LOG.i(StringDecoder.decodeString(new byte[]{}, 63), StringDecoder.decodeString(new byte[]{}, 174));
            // The three results are copied into a new PayParams before posting (userId as device
            // id, sessionId as payload), so the Runnable only reads the captured object.
            PayParams payParams = new PayParams();
            payParams.setDeviceId(userId);
            payParams.setToken(token);
            payParams.setPayload(sessionId);
            ServiceClient.this.mainHandler.post(new Runnable(){

                @Override
                public void run() {
                    // Stored under the package name before ConfigManager.login; onServiceConnected
                    // looks it up by the same package name after a reconnect.
                    PluginRegistry.getInstance().register(ServiceClient.this.context.getPackageName(), payParams, null);
                    ConfigManager.getInstance().login(payParams);
                }
            });
        }

        @Override
        public void updateCancel() {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 176), StringDecoder2.decodeString(new byte[]{}, 101));
            ServiceClient.this.mainHandler.post(new Runnable(){

                @Override
                public void run() {
                    ConfigManager.getInstance().onLogoutResult(StringDecoder2.decodeString(new byte[]{}, 247));
                }
            });
        }
    };
    /**
     * Pay and recharge results map the same way: success goes to onOrderResult, one specific
     * resultCode to onOrderFailed, and any other code to onOrderResultWithCode. Only transNo is
     * kept in the OrderResultInfo, and the two extra strings are not used.
     */
    private IPayAndRechargeCallBack payCallback = new IPayAndRechargeCallBack.Stub(){

        @Override
        public void payResult(String transNo, boolean success, String resultCode, String extra1, String extra2) {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 160), StringDecoder.decodeString(new byte[]{}, 54) + transNo + StringDecoder2.decodeString(new byte[]{}, 91) + resultCode);
            ServiceClient.this.mainHandler.post(new Runnable(){

                @Override
                public void run() {
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        ConfigManager.getInstance().onOrderResult(orderResultInfo, false);
                    } else if (StringDecoder2.decodeString(new byte[]{}, 201).equals(resultCode)) {
                        ConfigManager.getInstance().onOrderFailed(orderResultInfo, false, false);
                    } else {
                        ConfigManager.getInstance().onOrderResultWithCode(orderResultInfo, resultCode, false);
                    }
                }
            });
        }

        @Override
        public void rechargeResult(String transNo, boolean success, String resultCode, String extra1, String extra2) {
            LOG.i(StringDecoder.decodeString(new byte[]{}, 13), StringDecoder.decodeString(new byte[]{}, 179) + resultCode);
            ServiceClient.this.mainHandler.post(new Runnable(){

                @Override
                public void run() {
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        ConfigManager.getInstance().onOrderResult(orderResultInfo, false);
                    } else if (StringDecoder.decodeString(new byte[]{}, 119).equals(resultCode)) {
                        ConfigManager.getInstance().onOrderFailed(orderResultInfo, false, false);
                    } else {
                        ConfigManager.getInstance().onOrderResultWithCode(orderResultInfo, resultCode, false);
                    }
                }
            });
        }
    };
    /**
     * Registered only on the legacy path; repeats the pay mapping, with its own failure-code
     * string.
     */
    private ISinglePayCallBack singlePayCallback = new ISinglePayCallBack.Stub(){

        @Override
        public void payResult(String transNo, boolean success, String resultCode, String extra1, String extra2) {
            LOG.i(StringDecoder.decodeString(new byte[]{}, 171), StringDecoder.decodeString(new byte[]{}, 180) + transNo + StringDecoder.decodeString(new byte[]{}, 216) + resultCode);
            ServiceClient.this.mainHandler.post(new Runnable(){

                @Override
                public void run() {
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                    if (success) {
                        ConfigManager.getInstance().onOrderResult(orderResultInfo, false);
                    } else if (StringDecoder2.decodeString(new byte[]{}, 217).equals(resultCode)) {
                        ConfigManager.getInstance().onOrderFailed(orderResultInfo, false, false);
                    } else {
                        ConfigManager.getInstance().onOrderResultWithCode(orderResultInfo, resultCode, false);
                    }
                }
            });
        }
    };

    /**
     * Null before the first connection and after a disconnect.
     */
    public ExecuteServiceAIDL getExecuteService() {
        return this.executeService;
    }

    /**
     * The same below-600 test onServiceConnected uses to choose registerCallBack over
     * registerClient.
     */
    public boolean isLegacyProtocol() {
        return this.serviceVersion < 600;
    }

    /**
     * Keeps the command to resend after reconnecting and rebinds the service.
     */
    public void sendCommand(BaseCommand baseCommand) {
        LOG.i(StringDecoder2.decodeString(new byte[]{}, 62), StringDecoder.decodeString(new byte[]{}, 214) + baseCommand);
        // The stored command is sent only from the reconnect branch of onServiceConnected, so it
        // waits until a connection that follows a disconnect.
        this.pendingCommand = baseCommand;
        this.bindWithRetry();
    }

    /**
     * Replaces clientType and registers the IClient stub again. If no service is bound,
     * executeService is null and the resulting exception is caught and logged here.
     */
    public void register(int clientType) {
        try {
            this.clientType = clientType;
            this.executeService.registerClient(this.clientCallback, this.context.getPackageName(), this.appId, this.clientType, 4771);
        }
        catch (Exception exception) {
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 0), StringDecoder2.decodeString(new byte[]{}, 152) + exception);
        }
    }

}
