/*
 * Runs a single-instance authentication flow for a host activity. authenticate records the caller,
 * order details from PluginRegistry and a token set beforehand, then either binds a remote
 * ServiceClient or launches the plugin UI at once. When a remote client is created, the launch
 * waits for onVerifyResult. notifySuccess and notifyFailed pass the outcome to the stored
 * callback, report it and clear the per-request references, while sendCommand and checkApkAbility
 * go through the bound AIDL service when the dynamic client is available and through CommandClient
 * otherwise.
 */
package com.vivo.unionsdk.login;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.PluginContext;
import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.client3.BaseClient;
import com.vivo.unionsdk.client3.ServiceClient;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClientHolder;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class AuthManager implements BaseClient.ConnectCallback {
    private ServiceClient client;
    private String sourceTag;
    private String orderNo;
    private String productTitle;
    private String token;
    private HashMap<String, String> authInfo;
    private AuthenticCallback authCallback;
    private Activity hostActivity;
    private Handler handler;

    /**
     * Blocks repeat calls to authenticate. Only the one-second timer clears it; notifySuccess and
     * notifyFailed leave it set.
     */
    private boolean running = false;

    private AuthManager() {
        this.authInfo = new HashMap<>();
        // The no-argument Handler binds to the looper of the thread that first loads
        // InstanceHolder, so the delayed reset of running runs on that thread. That thread must
        // have a looper, or construction throws.
        this.handler = new Handler();
    }

    public static AuthManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onVerifyResult(int result) {
        // The plugin UI is launched with the fields captured by authenticate for every result. A
        // nonzero result also drops the client, so getRemoteService returns null for later
        // commands.
        if (result != 0) {
            client = null;
        }
        PluginContext.create(authCallback, hostActivity, sourceTag,
                token, orderNo, productTitle)
                .launch();
    }

    /**
     * Values may be null, or may still hold the previous request's order details, when
     * loadPayParams found no entry for the current package.
     */
    private void putAuthInfo() {
        authInfo.put(StringDecoder.decode(new byte[0], 174), token);
        authInfo.put(StringDecoder.decode(new byte[0], 179), orderNo);
        authInfo.put(StringDecoder2.decodeString(new byte[0], 134), productTitle);
    }

    /**
     * Token, order details and authInfo are kept. Only the activity, callback and client are
     * cleared, along with the ConfigManager callbacks.
     */
    private void reset() {
        hostActivity = null;
        client = null;
        authCallback = null;
        ConfigManager.getInstance().clearSdkCallback();
        ConfigManager.getInstance().clearResultCallback();
    }

    public void notifySuccess() {
        LOG.d(StringDecoder2.decodeString(new byte[0], 207), StringDecoder.decode(new byte[0], 64));
        if (authCallback != null) {
            authCallback.verifyOk();
        }
        String[] payload = { StringDecoder.decode(new byte[0], 16) };
        // The report runs before reset, because reset sets hostActivity to null.
        PayReporter.reportEvent(hostActivity, StringDecoder2.decodeString(new byte[0], 57), payload);
        reset();
    }

    public boolean isRemoteReady() {
        return DynamicClientHolder.getInstance().isAvailable();
    }

    private ExecuteServiceAIDL getRemoteService() {
        // Returns null unless a client exists and its service is bound, so callers must handle
        // null.
        if (client != null && client.getExecuteService() != null) {
            return client.getExecuteService();
        }
        return null;
    }

    /**
     * A RemoteException is logged and the command is dropped. If the dynamic client is available
     * but no service is bound, nothing is sent and CommandClient is not tried.
     */
    private void sendRemoteCommand(String handle, BaseCommand cmd) {
        try {
            if (getRemoteService() != null) {
                getRemoteService().doCommand(cmd.getCommandKey(), cmd.getJsonArg(), handle, 4771);
            }
        } catch (RemoteException e) {
            LOG.i(StringDecoder.decode(new byte[0], 182), StringDecoder2.decodeString(new byte[0], 60), e);
        }
    }

    /**
     * Returns false both when no service is bound and when the remote call throws.
     */
    private boolean checkRemoteApkAbility(String arg) {
        if (getRemoteService() != null) {
            try {
                return getRemoteService().checkApkAbility(arg, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setToken(String value) {
        token = value;
    }

    /**
     * Returns the shared map itself, so callers see later putAuthInfo updates and can change it.
     */
    public Map<String, String> getAuthInfo() {
        return authInfo;
    }

    /**
     * A call within one second of a previously accepted call returns without any callback.
     * activity must be non-null, since its package name is read first.
     */
    public void authenticate(AuthenticCallback callback, Activity activity, String source) {
        if (running) {
            return;
        }
        String string3 = StringDecoder2.decodeString(new byte[0], 222) + activity.getPackageName();
        LOG.d(StringDecoder.decode(new byte[0], 58), string3);
        // Allow a new request again after one second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRunning(AuthManager.this, false);
            }
        }, 1000L);
        running = true;
        authCallback = callback;
        hostActivity = activity;
        sourceTag = source;
        // Order details are looked up by the host package name before putAuthInfo copies them into
        // authInfo.
        this.loadPayParams(activity.getPackageName());
        putAuthInfo();
        String[] payload = new String[0];
        PayReporter.reportEvent(hostActivity, StringDecoder2.decodeString(new byte[0], 66), payload);
        initRemoteClient(activity);
        // With no remote client, the plugin is launched immediately. Otherwise the launch waits
        // for onVerifyResult.
        if (client == null) {
            PluginContext.create(callback, activity, source, token, orderNo, productTitle).launch();
        }
    }

    private void initRemoteClient(Context context) {
        // Binds a ServiceClient of type 1 with this manager as its callback. In this class,
        // CommandClient is initialised only on this path.
        if (isRemoteReady()) {
            int version = Helpers.getAppVersionCode(context, StringDecoder2.decodeString(new byte[0], 221));
            client = new ServiceClient(context, StringDecoder2.decodeString(new byte[0], 48), 1, version, this);
            client.connect();
            CommandClient.getInstance().init(context);
        } else {
            client = null;
        }
    }

    private void loadPayParams(String arg) {
        PayParams params = PluginRegistry.getInstance().findEntry(arg);
        if (params != null) {
            orderNo = params.getOrderNo();
            productTitle = params.getResolvedTitle();
        }
    }

    /**
     * The route depends on isRemoteReady at call time, not on whether authenticate bound a client.
     */
    public void sendCommand(String query, BaseCommand cmd) {
        if (isRemoteReady()) {
            sendRemoteCommand(query, cmd);
        } else {
            CommandClient.getInstance().sendCommandToServer(query, cmd);
        }
    }

    public boolean checkApkAbility(String arg) {
        if (isRemoteReady()) {
            return checkRemoteApkAbility(arg);
        }
        return CommandClient.getInstance().checkApkAbility(arg);
    }

    /**
     * Follows the same order as notifySuccess: callback first, then a report carrying the code,
     * then reset.
     */
    public void notifyFailed(int code) {
        String string2 = StringDecoder2.decodeString(new byte[0], 152) + code;
        LOG.d(StringDecoder.decode(new byte[0], 248), string2);
        if (authCallback != null) {
            authCallback.verifyFailed(code);
        }
        String[] payload = new String[] { String.valueOf(code) };
        PayReporter.reportEvent(hostActivity, StringDecoder2.decodeString(new byte[0], 199), payload);
        reset();
    }

    /**
     * The delayed Runnable in authenticate calls this static setter. It returns the value it
     * stored.
     */
    public static boolean setRunning(AuthManager authManager, boolean n) {
        authManager.running = n;
        return n;
    }

    /**
     * Using a holder class means the instance is created when getInstance first touches it,
     * through JVM class initialisation.
     */
    public static class InstanceHolder {
        public static AuthManager instance = new AuthManager();
    }
}
