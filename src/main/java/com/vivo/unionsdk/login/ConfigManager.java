/*
 * Coordinates the client side of an SDK from one process-wide instance, gating every user request
 * on the state of a verification controller. init stores the application context, creates the
 * main-thread handler, session monitor, pay and verify controllers, and registers broadcast and
 * lifecycle listeners, so it must run before almost everything else. Public requests post to the
 * main thread, call canProceed, and either build a command sent through CommandClient or save
 * themselves in the pending fields behind a progress dialog. When verification finishes,
 * setOrderStatus performs the launch handshake and replays the one saved request. Results arrive
 * through the on* methods, which look up callbacks stored by order number, agreement number or key
 * and fire each one once.
 */
package com.vivo.unionsdk.login;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.unionsdk.AccountStore;
import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.SessionMonitor;
import com.vivo.unionsdk.channel.ChannelManager;
import com.vivo.unionsdk.client3.BaseClient;
import com.vivo.unionsdk.client3.ServiceClient;
import com.vivo.unionsdk.client3.VerifyController;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.deviceinfo.StatInfoBuilder;
import com.vivo.unionsdk.login.state.ActivityStateListener;
import com.vivo.unionsdk.login.state.StateDispatcher;
import com.vivo.unionsdk.n.VivoPayManager;
import com.vivo.sdkplugin.info.DataMasker;
import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.sdkplugin.missorder.MissOrderManager;
import com.vivo.sdkplugin.callback.PayInfoListener;
import com.vivo.sdkplugin.callback.ResultCallback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fields below are shared by the public entry points, the runnables they post to mainHandler,
 * and the on* result methods. Most of the reads and writes that matter happen inside main-looper
 * runnables.
 */
public class ConfigManager {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ConfigManager instance = null;
    /**
     * Static counter read and advanced by nextSequence with a post-increment, so the first call
     * returns 0 and the second returns 1; startRecharge turns these values into transaction
     * numbers.
     */
    private static int sequence = 0;
    private VerifyController verifyController;
    private PayController payController;
    private Context context;
    private String packageName;
    /**
     * Checked by updateAssistView when the app is not in self mode; init sets it to true again.
     */
    private boolean appReady = true;
    /**
     * Holds {x, y}. It is filled by setAssistPosition, or loaded from AccountStore the first time
     * updateAssistView needs it.
     */
    private int[] assistPosition;
    private Handler mainHandler;
    /**
     * Only one listener is held at a time: each ResultCallback overload of sendCommand replaces
     * the previous one, and notifyResult calls whichever is current.
     */
    private ResultCallback resultCallback;
    private boolean selfCheck = true;
    private VivoExitCallback exitCallback;
    private VivoCommunityCallback communityCallback;
    /**
     * Created on the main thread the first time addAccountCallback runs. Because it is a HashSet,
     * registering the same callback object twice leaves a single entry, so it is notified once.
     */
    private HashSet<VivoAccountCallback> accountCallbacks;
    private VivoRealNameInfoCallback realNameInfoCallback;
    private FillRealNameCallback fillRealNameCallback;
    private SecretaryHandler secretaryHandler;
    /**
     * Copied from the config in init. Types 0 and 1 drive sdkCore start, pause and resume; types 0
     * and 2 make requestLogout stop early; types 1 and 2 change how buildParams fills the uid
     * fields.
     */
    private int appType;
    private VibrateStatusCallback vibrateCallback;
    /**
     * Built once, on the first successful setOrderStatus, and reused on later calls.
     */
    private Thread shutdownHook = null;
    /**
     * Pay callbacks keyed by payInfo.getCallbackKey(), or by the generated transaction number for
     * recharges. Result methods look up the cp order number or the trans number depending on
     * isSdkPush, and remove the entry after use.
     */
    private HashMap<String, VivoPayCallback> payCallbacks = new HashMap();
    /**
     * Sign-pay callbacks keyed by the cp agreement number; onSignPayResult removes each entry as
     * it fires it.
     */
    private HashMap<String, SignPayResultCallback> signPayCallbacks = new HashMap();
    private MissOrderEventHandler missOrderHandler;
    private MissOrderManager missOrderManager;
    // request deferred until verification succeeds, replayed in setOrderStatus; -1 means none
    private int pendingAction = -1;
    /**
     * A single slot shared by every deferred request, so a later deferred request replaces the
     * activity saved by an earlier one.
     */
    private Activity pendingActivity;
    private VivoPayInfo pendingPayInfo;
    /**
     * Read only when pendingAction is 2, the deferred startPay overload that takes a mode.
     */
    private int pendingPayMode;
    private VivoRechargeInfo pendingRechargeInfo;
    /**
     * Together with the three fields below, stores the arguments of a deferred startLogin, which
     * is replayed when pendingAction is 4.
     */
    private String pendingLoginId;
    private String pendingLoginName;
    private String pendingLoginToken;
    private String pendingLoginExtra;
    private VivoPayCallback pendingPayCallback;
    private SignPayInfo pendingSignInfo;
    private SignPayResultCallback pendingSignCallback;
    /**
     * One dialog shared by every deferred request; showProgress reuses it while it is showing.
     */
    private ProgressDialog progressDialog;
    private SessionMonitor sdkCore;
    /**
     * Callbacks from sendUnionCommand keyed by callbackKey. A second request with the same key
     * replaces the first callback, and onCallbackResult removes the key after the call.
     */
    private Map<String, VivoCallback> callbacks = new HashMap();
    /**
     * Set only by sendRegisterSecretary. Until then onMessageCount drops incoming counts.
     */
    private boolean secretaryRegistered = false;
    /**
     * Receives the two package broadcasts registered in registerReceiver. For one specific package
     * it schedules retryRunnable 500 ms later, so verification restarts after that package
     * changes.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context ctx, Intent intent)
        {
            String action = intent.getAction();
            // The URI can be absent; packageName then stays null, the equals check below is false,
            // and the broadcast is ignored.
            Uri data = intent.getData();
            String packageName = null;
            if (data != null) {
                packageName = data.getSchemeSpecificPart();
            }
            String msg = StringDecoder.decode(new byte[0], 87) + action + StringDecoder2.decode(new byte[0], 65) + packageName;
            LOG.i(StringDecoder2.decode(new byte[0], 54), msg);
            if (!StringDecoder.decode(new byte[0], 23).equals(packageName)) {
                return;
            }
            if (StringDecoder2.decode(new byte[0], 163).equals(action)) {
                // Removing before posting debounces the retry. Two broadcasts 100 ms apart cancel
                // the first schedule and produce one run 500 ms after the second.
                ConfigManager.this.mainHandler.removeCallbacks(ConfigManager.this.retryRunnable);
                ConfigManager.this.mainHandler.postDelayed(ConfigManager.this.retryRunnable, 500L);
            } else if (StringDecoder.decode(new byte[0], 142).equals(action)) {
                ConfigManager.this.mainHandler.removeCallbacks(ConfigManager.this.retryRunnable);
                ConfigManager.this.mainHandler.postDelayed(ConfigManager.this.retryRunnable, 500L);
            }
        }
    };
    /**
     * Restarts verification and clears the pay controller's started flag, so a pay request is not
     * held up by an earlier attempt.
     */
    private Runnable retryRunnable = new Runnable()
    {
        public void run()
        {
            ConfigManager.this.verifyController.begin();
            if (ConfigManager.this.payController != null) {
                ConfigManager.this.payController.resetStarted();
            }
        }
    };
    /**
     * Set by the PayInfoListener overload of sendCommand, used by notifySdkCallback, and cleared
     * by clearSdkCallback.
     */
    private PayInfoListener sdkCallback;
    /**
     * Becomes true only in initMissOrder, after missOrderManager exists, and false when
     * setMissOrderHandler finds the SDK unsupported. queryMissOrders and completeMissOrders check
     * it first.
     */
    private boolean missOrderReady;
    /**
     * Counts assist-view refreshes made by checkPendingOrders; it is never reset here, so at most
     * 5 refreshes happen over the life of the instance.
     */
    private int orderRetryCount;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ConfigManager() {}

    /**
     * Called from init once context is set. The filter matches two actions plus one data scheme,
     * so only broadcasts whose data URI carries that scheme reach packageReceiver.
     */
    private void registerReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder2.decode(new byte[0], 107));
        filter.addAction(StringDecoder2.decode(new byte[0], 44));
        filter.addDataScheme(StringDecoder.decode(new byte[0], 48));
        this.context.registerReceiver(this.packageReceiver, filter);
    }

    /**
     * Called by both startPay overloads once the pay controller has accepted a request.
     */
    private void reportStartup()
    {
        PayReporter.reportEvent(this.context, StringDecoder2.decode(new byte[0], 201), new String[0]);
    }

    /**
     * Tells the server side that miss-order handling is on, then builds the manager with whatever
     * handler is stored now. The ready flag is set last, so query and complete calls only pass
     * once the manager exists.
     */
    private void initMissOrder()
    {
        MissOrderHandlerCommand command = new MissOrderHandlerCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);

        this.missOrderManager = new MissOrderManager(this.context, this.missOrderHandler);

        this.missOrderReady = true;
    }

    /**
     * The flag is set right after the command is sent, without waiting for a reply; the reply
     * comes through onSecretaryStatus.
     */
    private void sendRegisterSecretary()
    {
        RegisterSecretaryCommand command = new RegisterSecretaryCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);

        this.secretaryRegistered = true;
    }

    /**
     * Called at the end of init. Activity-state levels 4 to 7 from StateDispatcher move sdkCore
     * between foreground, background, pause and resume, and show or hide the assist view.
     * Configuration changes are forwarded to the server side when verification state is 0.
     */
    private void registerListeners()
    {
        StateDispatcher.getInstance().addListener(new ActivityStateListener()
        {
            @Override
            public void onStateChanged(int level)
            {
                switch (level)
                {
                    case 4:
                        // Level 4 is the foreground case. For app types 0 and 1 a paused sdkCore
                        // is resumed before the assist view is shown; only type 0 also gets
                        // onForeground.
                        if (((ConfigManager.this.appType == 0) || (ConfigManager.this.appType == 1)) && (ConfigManager.this.sdkCore.isPaused())) {
                            ConfigManager.this.sdkCore.resume();
                        }
                        ConfigManager.this.updateAssistView(StringDecoder2.decode(new byte[0], 195));
                        if (ConfigManager.this.appType == 0) {
                            ConfigManager.this.sdkCore.onForeground();
                        }
                        break;
                    case 5:
                        // Level 5 hides the assist view after 200 ms, while level 7 below hides it
                        // at once. hideAssist skips the command if the state has already gone back
                        // to 4.
                        ConfigManager.this.hideAssist(200L, StringDecoder2.decode(new byte[0], 214));
                        if (ConfigManager.this.appType == 0) {
                            ConfigManager.this.sdkCore.onBackground();
                        }
                        break;
                    case 6:
                        // Level 6 is handled after 200 ms and only if the state is still 6 then. A
                        // move to another state within that window means no logout is sent and
                        // sdkCore is not paused.
                        ConfigManager.this.mainHandler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                if (6 == StateDispatcher.getInstance().getState())
                                {
                                    // Code 20001 marks this path. requestLogout itself returns
                                    // early for app types 0 and 2.
                                    ConfigManager.this.requestLogout(20001);
                                    if (((ConfigManager.this.appType == 0) || (ConfigManager.this.appType == 1)) && (!ConfigManager.this.sdkCore.isPaused())) {
                                        ConfigManager.this.sdkCore.pause();
                                    }
                                }
                            }
                        }, 200L);
                        break;
                    case 7:
                        ConfigManager.this.hideAssist(0L, StringDecoder.decode(new byte[0], 252));
                        if (ConfigManager.this.appType == 0) {
                            ConfigManager.this.sdkCore.onBackground();
                        }
                        break;
                }
            }
        });
        this.context.registerComponentCallbacks(new ComponentCallbacks()
        {
            public void onConfigurationChanged(Configuration newConfig)
            {
                // checkState(false) shows no toast and returns true only for state 0. It throws
                // IllegalArgumentException once releaseContext has cleared the context.
                if (ConfigManager.this.checkState(false)) {
                    CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), new ConfigurationChangedCommand());
                }
            }

            public void onLowMemory() {}
        });
    }

    /**
     * First fails every outstanding pay callback with -100 and empties payCallbacks. Then, when
     * the verifier is a ServiceClient below version 620 and an activity is on screen, it refreshes
     * the assist view, at most 5 times overall. Any exception is logged and swallowed.
     */
    public void checkPendingOrders()
    {
        boolean canShow = StateDispatcher.getInstance().getCurrentActivity() != null;
        String stateMsg = StringDecoder.decode(new byte[0], 36) + canShow;
        LOG.i(StringDecoder.decode(new byte[0], 128), stateMsg);
        try
        {
            for (Map.Entry<String, VivoPayCallback> entry : this.payCallbacks.entrySet())
            {
                String key = (String)entry.getKey();
                VivoPayCallback callback = (VivoPayCallback)entry.getValue();

                // The result carries only the map key as its trans number, even for entries that
                // were keyed by a cp order number.
                OrderResultInfo result = new OrderResultInfo.Builder().transNo(key).build();

                notifyPayResult(-100, result, callback);
            }
            this.payCallbacks.clear();

            // The callbacks have already been failed before this check, so the assist refresh does
            // not change what the callbacks received.
            BaseClient client = this.verifyController.getVerifier();
            if (((client instanceof ServiceClient)) && (canShow) && (((ServiceClient)client).isBelowVersion620())) {
                if (this.orderRetryCount < 5)
                {
                    this.orderRetryCount += 1;
                    LOG.d(StringDecoder2.decode(new byte[0], 17), StringDecoder2.decode(new byte[0], 0));

                    updateAssistView(StringDecoder2.decode(new byte[0], 173));
                }
            }
        }
        catch (Exception e)
        {
            LOG.e(StringDecoder2.decode(new byte[0], 249), StringDecoder.decode(new byte[0], 190) + e);
        }
    }

    /**
     * Afterwards, methods that test context return early, but checkState, and so canProceed,
     * throws IllegalArgumentException.
     */
    public void releaseContext()
    {
        this.context = null;
    }

    /** The device's mark for the SDK's web pages: the SDK's own id of the device. */
    public String getFingerCode()
    {
        return StatInfoBuilder.getInstance(this.context).getUuid();
    }

    /**
     * Only creation is synchronized; every other method here runs without a lock.
     */
    public static synchronized ConfigManager getInstance()
    {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    private void removePayCallback(String transNo)
    {
        String msg = StringDecoder.decode(new byte[0], 83) + transNo;
        LOG.d(StringDecoder.decode(new byte[0], 186), msg);

        this.payCallbacks.remove(transNo);
    }

    /**
     * Picks one of three ways to open the forum, from the server app's version code and whether
     * the registry holds an entry for this package (self mode). Self mode at 1540 or above sends
     * an indirect jump command; self mode from 600 to 1539 jumps to a URL built from a template;
     * non-self mode at 1500 or above uses jump type 2; anything else, such as self mode at 500 or
     * non-self mode at 1400, opens a client activity.
     */
    private void jumpToForum()
    {
        int serverVerCode = Helpers.getAppVersionCode(this.context, StringDecoder2.decode(new byte[0], 108));

        boolean isSelfMode = PluginRegistry.getInstance().findEntry(this.packageName) != null;
        if ((isSelfMode) && (serverVerCode >= 600))
        {
            if (serverVerCode >= 1540)
            {
                JumpIndirectCommand command1 = new JumpIndirectCommand();
                command1.setParams(VivoConstants.JumpType.FORUM);

                CommandClient.getInstance().sendCommandToServer(this.packageName, command1);
            }
            else
            {
                HashMap<String, String> params = new HashMap();
                params.put(StringDecoder2.decode(new byte[0], 13), StringDecoder.decode(new byte[0], 148));
                params.put(StringDecoder2.decode(new byte[0], 213), StringDecoder.decode(new byte[0], 162));
                // One decoded substring of the template is replaced by this package's name, so the
                // target differs for each host app.
                String target = StringDecoder.decode(new byte[0], 23).replace(StringDecoder.decode(new byte[0], 191), this.packageName);

                JumpUtils.jumpTo(getCurrentActivity(), target, this.packageName, params);
            }
        }
        else if ((!isSelfMode) && (serverVerCode >= 1500))
        {
            HashMap<String, String> params = new HashMap();
            String booleanType = String.valueOf(true);
            params.put(StringDecoder.decode(new byte[0], 228), booleanType);

            JumpUtils.jumpTo(getCurrentActivity(), 2, this.packageName, params);
        }
        else
        {
            HashMap<String, String> params = new HashMap();
            String integerType = String.valueOf(26);
            params.put(StringDecoder.decode(new byte[0], 196), integerType);
            String booleanType = String.valueOf(true);
            params.put(StringDecoder.decode(new byte[0], 227), booleanType);

            JumpUtils.jumpToClientActivity(getCurrentActivity(), StringDecoder.decode(new byte[0], 103), this.context.getPackageName(), params);
        }
    }

    /**
     * Goes through payByCpOrder, so a missing cp order number fails the request with -1.
     */
    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback)
    {
        payByCpOrder(activity, payInfo, callback);
    }

    /**
     * Requires a cp agreement number, sets the withhold flag, and then still passes through
     * payByCpOrder, so a cp order number is needed too. startPay sees the flag and picks jump type
     * 45.
     */
    public void withholdPay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback)
    {
        if ((payInfo == null) || (TextUtils.isEmpty(payInfo.getCpAgreementNo())))
        {
            OrderResultInfo result = OrderResultInfo.fromOrderResultInfo(payInfo);

            notifyPayResult(-1, result, callback);
            return;
        }
        payInfo.setWithHoldPay(true);

        payByCpOrder(activity, payInfo, callback);
    }

    /**
     * A null payInfo or an empty cp order number gives result -1 at once; notifyPayResult ignores
     * a null callback. A valid request is marked as SDK-pushed and passed to the three-argument
     * startPay.
     */
    public void payByCpOrder(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback)
    {
        if ((payInfo == null) || (TextUtils.isEmpty(payInfo.getCpOrderNo())))
        {
            OrderResultInfo result = OrderResultInfo.fromOrderResultInfo(payInfo);

            notifyPayResult(-1, result, callback);
            return;
        }
        payInfo.setPushBySdk(true);

        startPay(activity, payInfo, callback);
    }

    /**
     * Handles the verification result. If startup is disabled the code is only stored; a non-zero
     * code or a missing context stops here. On success it initializes the registry and command
     * client, binds the verifier, sends launch and reconnect commands, restores a saved login,
     * resumes the pay controller, starts sdkCore for app types 0 and 1, installs the shutdown
     * hook, shows the assist view, and replays the deferred request.
     */
    public void setOrderStatus(int retCode)
    {
        String msg = StringDecoder.decode(new byte[0], 205) + retCode + StringDecoder2.decode(new byte[0], 86) + this.verifyController.getVerifier() + StringDecoder.decode(new byte[0], 132) + queryAppType(this.context, this.context.getPackageName()) + StringDecoder2.decode(new byte[0], 33) + "4771" + StringDecoder2.decode(new byte[0], 92) + StringDecoder.decode(new byte[0], 56) + StringDecoder2.decode(new byte[0], 130) + this.context.getPackageName();
        LOG.i(StringDecoder2.decode(new byte[0], 233), msg);

        if (!SdkStartup.getInstance().isEnabled())
        {
            LOG.i(StringDecoder2.decode(new byte[0], 42), StringDecoder2.decode(new byte[0], 25));

            // Nothing after this runs: the code goes only into SdkStartup's retry count.
            SdkStartup.getInstance().setRetryCount(retCode);
            return;
        }
        if (retCode != 0) {
            return;
        }
        if (this.context == null) {
            return;
        }
        PluginRegistry.getInstance().init(this.context);
        CommandClient.getInstance().init(this.context);
        // The command client must know the current verifier before the commands below are sent
        // through it.
        CommandClient.getInstance().onInvokerChanged(this.verifyController.getVerifier());

        ClientLaunchCommand command1 = new ClientLaunchCommand();
        command1.setParams(ChannelManager.getInstance().getChannel(), Helpers.formatPackageVersion(this.context));

        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command1);

        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), new ClientReconnectRemoteCommand());
        // A registry entry for this package means a saved login, which the server side gets back
        // through RestoreLoginStateCommand.
        PayParams localEntry = PluginRegistry.getInstance().findEntry(this.context.getPackageName());
        if (localEntry != null)
        {
            String accountMsg = StringDecoder.decode(new byte[0], 243) + localEntry.getDeviceId();
            LOG.d(StringDecoder.decode(new byte[0], 130), accountMsg);

            RestoreLoginStateCommand command = new RestoreLoginStateCommand();

            command.setCommandPrams(localEntry);
            // The parent entry is attached only when the local entry reports valid and the
            // registry can resolve its parent id; otherwise the command goes with the local entry
            // alone.
            if (localEntry.isValid())
            {
                PayParams parent = PluginRegistry.getInstance().getEntry(localEntry.getParentId());
                if (parent != null)
                {
                    String parentMsg = StringDecoder2.decode(new byte[0], 195) + parent.getDeviceId();
                    LOG.d(StringDecoder2.decode(new byte[0], 124), parentMsg);
                    command.addParentParam(parent);
                }
            }
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
        }
        this.payController.onResume();

        PayReporter.reportAppInfo(this.context);
        if ((this.appType == 0) || (this.appType == 1)) {
            this.sdkCore.start();
        }
        if (this.shutdownHook == null) {
            // The hook thread hides the assist view for this package when the JVM shuts down.
            this.shutdownHook = ThreadUtils.sThreadFactory.newThread(new Runnable()
            {
                public void run()
                {
                    LOG.i(StringDecoder2.decode(new byte[0], 61), StringDecoder2.decode(new byte[0], 209));

                    ConfigManager.this.sendHideAssist(ConfigManager.this.packageName, 0L, StringDecoder2.decode(new byte[0], 87));
                }
            });
        }
        try
        {
            // Runs on every successful call with the same thread. A repeated registration makes
            // Runtime throw IllegalArgumentException, which the catch below logs.
            Runtime.getRuntime().addShutdownHook(this.shutdownHook);
        }
        catch (Exception e)
        {
            LOG.e(StringDecoder2.decode(new byte[0], 93), StringDecoder2.decode(new byte[0], 131), e);
        }
        updateAssistView(StringDecoder.decode(new byte[0], 139));
        // Replays the request saved by the last entry point that found verification not ready.
        // Values 0 to 5 dismiss the progress dialog and re-enter openAccount, startPay, startPay
        // with a mode, startRecharge, startLogin or startSignPay; those re-check state on the main
        // thread and set pendingAction to -1 themselves.
        if (this.pendingAction == 0)
        {
            dismissProgress(this.pendingActivity);
            if (this.pendingActivity != null)
            {
                openAccount(this.pendingActivity);
            }
        }
        else if (this.pendingAction == 1)
        {
            dismissProgress(this.pendingActivity);
            if ((this.pendingActivity != null) && (this.pendingPayInfo != null) && (this.pendingPayCallback != null))
            {
                startPay(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback);

                this.pendingActivity = null;
                this.pendingPayInfo = null;
                this.pendingPayCallback = null;
            }
        }
        else if (this.pendingAction == 2)
        {
            dismissProgress(this.pendingActivity);
            if ((this.pendingActivity != null) && (this.pendingPayInfo != null) && (this.pendingPayCallback != null)) {
                startPay(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback, this.pendingPayMode);
            }
        }
        else if (this.pendingAction == 3)
        {
            dismissProgress(this.pendingActivity);
            if ((this.pendingActivity != null) && (this.pendingRechargeInfo != null) && (this.pendingPayCallback != null))
            {
                startRecharge(this.pendingActivity, this.pendingRechargeInfo, this.pendingPayCallback);
            }
        }
        else if (this.pendingAction == 4)
        {
            dismissProgress(this.pendingActivity);
            if ((this.pendingActivity != null) && (this.pendingLoginId != null))
            {
                startLogin(this.pendingActivity, this.pendingLoginId, this.pendingLoginName, this.pendingLoginToken, this.pendingLoginExtra);
            }
        }
        else if (this.pendingAction == 5)
        {
            dismissProgress(this.pendingActivity);
            if ((this.pendingActivity != null) && (this.pendingSignInfo != null) && (this.pendingSignCallback != null))
            {
                startSignPay(this.pendingActivity, this.pendingSignInfo, this.pendingSignCallback);

                this.pendingActivity = null;
                this.pendingSignInfo = null;
                this.pendingSignCallback = null;
            }
        }
        else if (this.pendingAction == 6)
        {
            // Value 6 comes from setMissOrderHandler. No dialog was shown for it, so it only
            // resets the marker and builds the manager directly.
            this.pendingAction = -1;
            initMissOrder();
        }
    }

    /**
     * Not ready means the call is logged and dropped; ready but without a manager throws. The
     * query is posted to the main thread, and the event report below is sent before that query
     * runs.
     */
    public void queryMissOrders(String appId)
    {
        if (!this.missOrderReady)
        {
            LOG.e(StringDecoder.decode(new byte[0], 132), StringDecoder2.decode(new byte[0], 32));

            return;
        }
        if (this.missOrderManager == null)
        {
            throw new RuntimeException(StringDecoder.decode(new byte[0], 91));
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                ConfigManager.this.missOrderManager.queryOrders();
            }
        });
        PayReporter.reportEvent(this.context, StringDecoder2.decode(new byte[0], 65), new String[0]);
    }

    /**
     * App types 0 and 2 only clear the pay controller's started flag. Other types need a context
     * and either self mode or a server app version of 1500 or more. Callers pass 20000 on exit,
     * 20001 when the activity state stays at 6, and 20002 from notifyLogout.
     */
    public void requestLogout(int retCode)
    {
        if ((this.appType == 0) || (this.appType == 2))
        {
            if (this.payController != null) {
                this.payController.resetStarted();
            }
            return;
        }
        if (this.context == null) {
            return;
        }
        boolean isSelfMode = PluginRegistry.getInstance().findEntry(this.context.getPackageName()) != null;
        String debugMsg = StringDecoder2.decode(new byte[0], 153) + retCode + StringDecoder.decode(new byte[0], 67) + isSelfMode;
        LOG.i(StringDecoder.decode(new byte[0], 72), debugMsg);
        // For example, version 1400 without a registry entry sends nothing, while version 1400
        // with an entry still sends the logout.
        if ((1500 > Helpers.getAppVersionCode(this.context, StringDecoder.decode(new byte[0], 148))) && (!isSelfMode)) {
            return;
        }
        ClientRequestLogoutCommand command = new ClientRequestLogoutCommand();
        command.setCommandParams(retCode);
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
    }

    public BaseClient getCurrentClient()
    {
        // Null before init, since verifyController is created there.
        return this.verifyController == null ? null : this.verifyController.getVerifier();
    }

    public Activity getCurrentActivity()
    {
        return StateDispatcher.getInstance().getCurrentActivity();
    }

    /**
     * Does nothing before init. At state 0 (verified) it logs and returns, so a finished
     * verification is not restarted.
     */
    public void beginVerify()
    {
        if (this.verifyController != null)
        {
            if (0 == this.verifyController.getState())
            {
                LOG.d(StringDecoder.decode(new byte[0], 253), StringDecoder2.decode(new byte[0], 7));
                return;
            }
            this.verifyController.begin();
        }
    }

    public boolean isSelfCheck()
    {
        return this.selfCheck;
    }

    /**
     * Posted to the main thread. A not-ready state shows the toast via canProceed, and without
     * pay-ability support the level is only logged.
     */
    public void showCoolLight(final int level)
    {
        postToMain(new Runnable()
        {
            public void run()
            {
                if (!canProceed()) {
                    return;
                }
                if (!ConfigManager.this.payController.supportsAbilityPay())
                {
                    LOG.w(StringDecoder2.decode(new byte[0], 14), StringDecoder.decode(new byte[0], 80));

                    return;
                }
                ShowCoolLightCommand command = new ShowCoolLightCommand();
                command.setLevel(level);
                CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), command);
            }
        });
    }

    /**
     * On the main thread, if ready, it clears pendingAction, loads channel info and asks the pay
     * controller to start; only a true answer sends jump type 2. Params carry a false flag, the
     * stored IMEI, and an extra true flag when ChannelStore's boolean for this package is set. If
     * not ready, the request is saved as action 0 behind the dialog.
     */
    public void openAccount(final Activity activity)
    {
        if (activity == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    ChannelManager.getInstance().loadChannelInfo();

                    pendingAction = -1;
                    if (payController.startPay(activity, appType))
                    {
                        Map<String, String> params = new HashMap();
                        String booleanType = String.valueOf(false);
                        params.put(StringDecoder.decode(new byte[0], 173), booleanType);
                        String imeiValue = AccountStore.getInstance(context).getImei();
                        params.put(StringDecoder2.decode(new byte[0], 168), imeiValue);
                        ChannelStore channelStore = ChannelStore.getInstance(activity);
                        if (channelStore.getBoolean(activity.getPackageName(), false)) {
                            LOG.i(StringDecoder.decode(new byte[0], 39), StringDecoder.decode(new byte[0], 200));
                            String flag = String.valueOf(true);
                            params.put(StringDecoder2.decode(new byte[0], 156), flag);
                        }
                        PayReporter.reportEvent(context, StringDecoder2.decode(new byte[0], 135), new String[] { StringDecoder.decode(new byte[0], 220) });

                        JumpCommand command = new JumpCommand(activity, 2, params);

                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                    }
                }
                else
                {
                    pendingAction = 0;
                    pendingActivity = activity;
                    showProgress(activity);

                    LOG.i(StringDecoder2.decode(new byte[0], 206), StringDecoder.decode(new byte[0], 139));
                }
            }
        });
    }

    /**
     * Posted to the main thread; it needs state 0 and supportsAbilityWithhold before the effect id
     * is sent.
     */
    public void vibrate(final int effectId)
    {
        postToMain(new Runnable()
        {
            public void run()
            {
                if (!canProceed()) {
                    return;
                }
                if (!ConfigManager.this.payController.supportsAbilityWithhold())
                {
                    LOG.w(StringDecoder2.decode(new byte[0], 16), StringDecoder2.decode(new byte[0], 122));

                    return;
                }
                GameVibrateCommand command = new GameVibrateCommand();
                command.setEffectID(effectId);
                CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), command);
            }
        });
    }

    /**
     * Counts are dropped until sendRegisterSecretary has run. setSecretaryHandler stores the
     * handler before registering, so it is set by the time counts pass.
     */
    public void onMessageCount(int count)
    {
        if (!this.secretaryRegistered)
        {
            LOG.e(StringDecoder.decode(new byte[0], 78), StringDecoder2.decode(new byte[0], 165));

            return;
        }
        this.secretaryHandler.onMessageCountChanged(count);
    }

    private void logPayInfo(VivoPayInfo payInfo)
    {
        String info = StringDecoder.decode(new byte[0], 41) + payInfo;
        LOG.d(StringDecoder2.decode(new byte[0], 75), info);
    }

    /**
     * Same input checks as payByCpOrder, then hands off to the overload that carries the mode.
     */
    public void payWithMode(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int mode)
    {
        if ((payInfo == null) || (TextUtils.isEmpty(payInfo.getCpOrderNo())))
        {
            OrderResultInfo result = OrderResultInfo.fromOrderResultInfo(payInfo);

            notifyPayResult(-1, result, callback);
            return;
        }
        payInfo.setPushBySdk(true);

        startPay(activity, payInfo, callback, mode);
    }

    /**
     * Fills payInfo before converting it to a map, so the map reflects the changes. App type 1
     * copies the registry entry's device id into uid and ext uid and its token into payInfo, and
     * also puts the device id under an extra key; type 2 copies ext uid into uid; other types are
     * logged. Without a registry entry the extra key maps to null.
     */
    private Map<String, String> buildParams(VivoPayInfo payInfo)
    {
        String oldPkg = null;
        if (this.appType == 1)
        {
            PayParams localEntry = PluginRegistry.getInstance().findEntry(this.packageName);
            if (localEntry != null)
            {
                oldPkg = localEntry.getDeviceId();
                payInfo.setUid(localEntry.getDeviceId());
                payInfo.setExtUid(localEntry.getDeviceId());
                payInfo.setToken(localEntry.getToken());
            }
        }
        else if (this.appType == 2)
        {
            payInfo.setUid(payInfo.getExtUid());
        }
        else
        {
            LOG.e(StringDecoder2.decode(new byte[0], 154), StringDecoder2.decode(new byte[0], 233));
        }
        Map<String, String> params = payInfo.toMapParams();
        params.put(StringDecoder2.decode(new byte[0], 29), oldPkg);

        return params;
    }

    private String getOwnPackage()
    {
        return this.packageName;
    }

    /**
     * Codes 0 and 1 reach account callbacks as a logout carrying that code; any other code only
     * resets the pay controller. The assist view is hidden in every case, which needs context, so
     * this must come after init.
     */
    public void onLogout(int retCode)
    {
        String info = StringDecoder.decode(new byte[0], 106) + retCode;
        LOG.i(StringDecoder2.decode(new byte[0], 242), info);
        if ((retCode == 0) || (retCode == 1)) {
            dispatchAccountResult(2, null, retCode);
        } else if (this.payController != null) {
            this.payController.resetStarted();
        }
        sendHideAssist(this.context.getPackageName(), 0L, StringDecoder2.decode(new byte[0], 5));
    }

    /**
     * Post-increment on a static: it returns the current value and then advances it.
     */
    public static int nextSequence()
    {
        return sequence++;
    }

    /**
     * Ignored when the agreement number is empty. The code defaults to -100 and is parsed
     * otherwise, so "0" gives 0 and "x1" gives -100 after a logged NumberFormatException. remove()
     * both fetches and drops the callback, so each agreement is answered once.
     */
    public void onSignPayResult(String retCode, String orderList, String cpAgreementNo)
    {
        String info = StringDecoder2.decode(new byte[0], 1) + retCode + StringDecoder2.decode(new byte[0], 175) + orderList + StringDecoder2.decode(new byte[0], 196) + cpAgreementNo;
        LOG.d(StringDecoder.decode(new byte[0], 39), info);
        if (!TextUtils.isEmpty(cpAgreementNo))
        {
            int code = -100;
            try
            {
                if (!TextUtils.isEmpty(retCode)) {
                    code = Integer.valueOf(retCode).intValue();
                }
            }
            catch (NumberFormatException e)
            {
                String error = e.toString();
                LOG.i(StringDecoder.decode(new byte[0], 148), error);
            }
            SignPayResultCallback callback = (SignPayResultCallback)this.signPayCallbacks.remove(cpAgreementNo);
            if (callback != null) {
                callback.onSignPayResult(code, orderList);
            }
        }
    }

    /**
     * Reads through ChannelStore using the stored context, so it depends on init.
     */
    public String getChannelName()
    {
        ChannelStore channelStore = ChannelStore.getInstance(this.context);
        return channelStore.getChannelName();
    }

    public void onEventText(String text) {}
    
    /**
     * Does nothing for a null or finishing activity. A new dialog is built for this activity
     * unless one is already showing. Every call schedules its own 3-second timeout, which
     * dismisses the dialog and shows a toast if verification has still not reached state 0.
     */
    private void showProgress(final Activity activity)
    {
        if ((activity == null || activity.isFinishing())) {
            return;
        }
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = new ProgressDialog(activity);
        }
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(Constants2.getString(StringDecoder2.decode(new byte[0], 29)));
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
        this.mainHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                ConfigManager.this.dismissProgress(activity);
                if ((ConfigManager.this.verifyController != null) && (ConfigManager.this.verifyController.getState() != 0)) {
                    Toast.makeText(ConfigManager.this.context, Constants2.getString(StringDecoder2.decode(new byte[0], 73)), 0).show();
                }
            }
        }, 3000L);
    }

    /**
     * The callback is stored first so the legacy path and the onExit* methods can use it. A
     * ServiceClient verifier on the legacy protocol, or any other verifier type, confirms at once
     * and clears the callback; a non-legacy ServiceClient gets jump type 31, and the answer
     * arrives later through onExitConfirm or onExitCancel.
     */
    public void exit(final Activity activity, final VivoExitCallback callback)
    {
        if (activity == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                ConfigManager.this.exitCallback = callback;
                BaseClient verifier = ConfigManager.this.verifyController.getVerifier();
                if ((verifier instanceof ServiceClient))
                {
                    if (((ServiceClient)verifier).isLegacyProtocol())
                    {
                        ConfigManager.this.exitCallback.onExitConfirm();
                        ConfigManager.this.exitCallback = null;
                    }
                    else
                    {
                        JumpCommand command = new JumpCommand(activity, 31, null);

                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                    }
                    return;
                }
                ConfigManager.this.exitCallback.onExitConfirm();
                ConfigManager.this.exitCallback = null;
            }
        });
    }

    /**
     * Keeps the position in memory for updateAssistView and also persists it through AccountStore.
     */
    public void setAssistPosition(int x, int y)
    {
        if (this.assistPosition == null) {
            this.assistPosition = new int[2];
        }
        this.assistPosition[0] = x;
        this.assistPosition[1] = y;

        AccountStore.getInstance(this.context).setAssistPosition(x, y);
    }

    /**
     * Pass-through; payController exists only after init.
     */
    public void finishPay(int orderID, boolean sendResult)
    {
        this.payController.finishPay(orderID, sendResult);
    }

    public void onPayStatus(boolean isRegister, boolean isNewProtocol, int appType)
    {
        this.payController.onPayStatusChanged(isRegister, isNewProtocol, appType);
    }

    /**
     * Success is reported as code 0. When no callback matches the key, notifyPayResult does
     * nothing, and the key is removed either way.
     */
    public void onOrderResult(OrderResultInfo result, boolean isSdkPush)
    {
        String debugInfo = StringDecoder2.decode(new byte[0], 100) + result.toString();
        LOG.d(StringDecoder.decode(new byte[0], 101), debugInfo);

        String key = isSdkPush ? result.getCpOrderNumber() : result.getTransNo();
        VivoPayCallback callback = (VivoPayCallback)this.payCallbacks.get(key);

        notifyPayResult(0, result, callback);
        removePayCallback(key);
    }

    /**
     * The code is parsed only when a callback exists: null or "" gives -100, "7" gives 7, and "7a"
     * gives -100 with the error logged. The key is removed even when nothing matched.
     */
    public void onOrderResultWithCode(OrderResultInfo result, String resultCode, boolean isSdkPush)
    {
        String info = StringDecoder.decode(new byte[0], 250) + result.toString() + StringDecoder.decode(new byte[0], 40) + resultCode;
        LOG.d(StringDecoder2.decode(new byte[0], 16), info);

        String key = isSdkPush ? result.getCpOrderNumber() : result.getTransNo();
        VivoPayCallback callback = (VivoPayCallback)this.payCallbacks.get(key);
        if (callback != null)
        {
            int code = -100;
            try
            {
                if (!TextUtils.isEmpty(resultCode)) {
                    code = Integer.valueOf(resultCode).intValue();
                }
            }
            catch (NumberFormatException e)
            {
                String error = e.toString();
                LOG.i(StringDecoder2.decode(new byte[0], 176), error);
            }
            notifyPayResult(code, result, callback);
        }
        removePayCallback(key);
    }

    /**
     * statusFlag only appears in the log; the callback always gets -1.
     */
    public void onOrderFailed(OrderResultInfo result, boolean statusFlag, boolean isSdkPush)
    {
        String info = StringDecoder2.decode(new byte[0], 186) + result.toString() + StringDecoder.decode(new byte[0], 202) + statusFlag;
        LOG.d(StringDecoder.decode(new byte[0], 50), info);

        String key = isSdkPush ? result.getCpOrderNumber() : result.getTransNo();

        notifyPayResult(-1, result, (VivoPayCallback)this.payCallbacks.get(key));

        removePayCallback(key);
    }

    /**
     * Only FORUM and SECRETARY do anything; other jump types fall through silently.
     */
    public void jump(VivoConstants.JumpType param)
    {
        if (param == null)
        {
            LOG.e(StringDecoder2.decode(new byte[0], 43), StringDecoder.decode(new byte[0], 184));
            return;
        }
        if (this.context == null)
        {
            LOG.e(StringDecoder.decode(new byte[0], 129), StringDecoder.decode(new byte[0], 62));
            return;
        }
        switch (param)
        {
        case FORUM:
            jumpToForum();
            break;
        case SECRETARY:
            showSecretary();
            break;
        default:
            break;
        }
    }

    /**
     * A null handler throws. When verified without query support the handler gets (false, 2); when
     * not verified it gets (false, 1), and checkState may schedule a verification restart.
     * Otherwise registration is sent and the real status comes back through onSecretaryStatus.
     */
    public void setSecretaryHandler(Context ctx, SecretaryHandler handler)
    {
        if (handler == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[0], 85));
        }
        this.secretaryHandler = handler;
        if (checkState(false))
        {
            if (!this.payController.supportsAbilityQuery())
            {
                this.secretaryHandler.onSecretaryEnable(false, 2);
                return;
            }
            sendRegisterSecretary();
        }
        else
        {
            this.secretaryHandler.onSecretaryEnable(false, 1);
        }
    }

    /**
     * The callback is stored before the checks so onVibrateStatus can answer every path: 1 for not
     * ready, 2 for no support, otherwise the server's reply. Each new query replaces any callback
     * still waiting.
     */
    public void queryVibrate(final VibrateStatusCallback callback)
    {
        postToMain(new Runnable()
        {
            public void run()
            {
                ConfigManager.this.vibrateCallback = callback;
                if (!canProceed())
                {
                    onVibrateStatus(1);
                    return;
                }
                if (!ConfigManager.this.payController.supportsAbilityWithhold())
                {
                    onVibrateStatus(2);
                    return;
                }
                QueryVibrateEnableStatusCommand command = new QueryVibrateEnableStatusCommand();

                CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), command);
            }
        });
    }

    /**
     * Stores the listener, replacing any earlier one, and sends the command through AuthManager
     * under key.
     */
    public void sendCommand(BaseCommand command, ResultCallback callback, String key)
    {
        this.resultCallback = callback;
        AuthManager.getInstance().sendCommand(key, command);
    }

    public void sendCommand(BaseCommand command, PayInfoListener listener, String key)
    {
        this.sdkCallback = listener;
        AuthManager.getInstance().sendCommand(key, command);
    }

    /**
     * Does nothing when no listener is set or after clearSdkCallback.
     */
    public void notifySdkCallback(VivoPayInfo payInfo)
    {
        if (this.sdkCallback != null) {
            this.sdkCallback.onPayInfo(payInfo);
        }
    }

    /**
     * An unsupported SDK is reported, disables miss orders, and returns. A missing context or null
     * handler throws. When ready, a handler that is already stored is kept and the new one
     * ignored, then the manager is built; when not ready, the handler is replaced and action 6 is
     * saved so setOrderStatus builds the manager later.
     */
    public void setMissOrderHandler(Context ctx, MissOrderEventHandler handler)
    {
        if (!this.payController.isSdkSupported(ctx))
        {
            PayReporter.reportEvent(this.context, StringDecoder2.decode(new byte[0], 201), new String[0]);

            this.missOrderReady = false;
            LOG.e(StringDecoder2.decode(new byte[0], 87), StringDecoder2.decode(new byte[0], 97));
            return;
        }
        if (this.context == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[0], 83));
        }
        if (handler == null) {
            throw new RuntimeException(StringDecoder2.decode(new byte[0], 154));
        }
        if (canProceed())
        {
            this.pendingAction = -1;
            if (this.missOrderHandler == null) {
                this.missOrderHandler = handler;
            }
            initMissOrder();
        }
        else
        {
            this.pendingAction = 6;
            this.missOrderHandler = handler;

            LOG.i(StringDecoder.decode(new byte[0], 97), StringDecoder.decode(new byte[0], 153));
        }
    }

    /**
     * Empty or null lists and a not-ready state are logged and dropped; a missing manager throws.
     * Completion is posted to the main thread, while the report is built and sent right away. Ids
     * are joined with a decoded separator, so ["a","b"] becomes "a", separator, "b". The report
     * also says whether the manager holds cached trans numbers for these ids.
     */
    public void completeMissOrders(final List<String> orderIds)
    {
        if ((orderIds == null) || (orderIds.isEmpty()))
        {
            LOG.e(StringDecoder.decode(new byte[0], 188), StringDecoder2.decode(new byte[0], 185));
            return;
        }
        if (!this.missOrderReady)
        {
            LOG.e(StringDecoder2.decode(new byte[0], 188), StringDecoder2.decode(new byte[0], 139));
            return;
        }
        if (this.missOrderManager == null) {
            throw new RuntimeException(StringDecoder2.decode(new byte[0], 83));
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                ConfigManager.this.missOrderManager.reportCompleteOrders(orderIds);
            }
        });
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orderIds.size(); i++)
        {
            builder.append(orderIds.get(i));
            if (i < orderIds.size() - 1) {
                builder.append(StringDecoder.decode(new byte[0], 161));
            }
        }
        boolean contained = this.missOrderManager.hasCachedTransNo(orderIds);
        if (!TextUtils.isEmpty(builder.toString())) {
            PayReporter.reportEvent(this.context, StringDecoder2.decode(new byte[0], 171), contained ? StringDecoder2.decode(new byte[0], 253) : StringDecoder.decode(new byte[0], 231), builder.toString());
        }
    }

    /**
     * Handled on the main thread only when verified; otherwise the callback is never called. A
     * server version from 1 to 639, such as 620, fails at once; 0 or 640 and above sends the
     * query, answered through onRealNameInfo.
     */
    public void queryRealName(final Activity activity, final VivoRealNameInfoCallback callback)
    {
        if (activity == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (ConfigManager.this.canProceed())
                {
                    ConfigManager.this.realNameInfoCallback = callback;
                    int appVersionCode = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[0], 194));
                    if ((appVersionCode > 0) && (appVersionCode < 640))
                    {
                        if (ConfigManager.this.realNameInfoCallback != null)
                        {
                            ConfigManager.this.realNameInfoCallback.onGetRealNameInfoFailed();

                            ConfigManager.this.realNameInfoCallback = null;
                        }
                    }
                    else
                    {
                        GetRealNameInfoCommand command = new GetRealNameInfoCommand();

                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                    }
                }
            }
        });
    }

    /**
     * An age of -1 means failure; any other age is success. The callback is cleared so it fires
     * once.
     */
    public void onRealNameInfo(boolean isRealName, int age)
    {
        if (this.realNameInfoCallback != null)
        {
            if (age == -1) {
                this.realNameInfoCallback.onGetRealNameInfoFailed();
            } else {
                this.realNameInfoCallback.onGetRealNameInfoSucc(isRealName, age);
            }
            this.realNameInfoCallback = null;
        }
    }

    /**
     * On the main thread when verified: a server version of 640 or below, 640 included, is
     * answered at once with a decoded result code and an empty value. Otherwise the callback is
     * stored under its key and the command is sent. When not verified, nothing is answered.
     */
    public void sendUnionCommand(final Context ctx, final String callbackKey, final String extra, final VivoCallback callback)
    {
        String info = StringDecoder.decode(new byte[0], 201) + callbackKey;
        LOG.d(StringDecoder.decode(new byte[0], 131), info);
        if (ctx == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    int version = Helpers.getAppVersionCode(ctx, StringDecoder.decode(new byte[0], 188));
                    if (version <= 640)
                    {
                        callback.onCallbackResult(callbackKey, StringDecoder.decode(new byte[0], 48), "");
                        return;
                    }
                    ConfigManager.this.callbacks.put(callbackKey, callback);

                    VivoUnionCommand command = new VivoUnionCommand();
                    command.setCommandParams(callbackKey, extra);

                    CommandClient.getInstance().sendCommandToServer(ctx.getPackageName(), command);
                }
            }
        });
    }

    /**
     * The key is removed even when no callback matched.
     */
    public void onCallbackResult(String key, String resultCode, String value)
    {
        VivoCallback callback = (VivoCallback)this.callbacks.get(key);
        if (callback != null) {
            callback.onCallbackResult(key, resultCode, value);
        }
        this.callbacks.remove(key);
    }

    /**
     * Dismisses the shared dialog whichever activity built it, unless the given activity is null
     * or finishing.
     */
    private void dismissProgress(Activity activity)
    {
        if ((activity == null || activity.isFinishing())) {
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Unlike the other entry points it checks state on the calling thread and posts only the send.
     * When ready, the login is recorded in the registry before RegisterLoginCommand goes out. When
     * not ready it saves action 4, but setOrderStatus replays it only with a non-null activity and
     * login id.
     */
    public void startLogin(Activity activity, final String loginId, final String loginName, final String loginToken, final String loginExtra)
    {
        if (this.context == null) {
            return;
        }
        if (canProceed())
        {
            this.pendingAction = -1;
            final PayParams payParams = new PayParams();
            payParams.setDeviceId(loginId);
            payParams.setTitle(loginName);
            payParams.setToken(loginToken);
            payParams.setDescription(loginExtra);
            
            this.mainHandler.post(new Runnable()
            {
                public void run()
                {
                    PluginRegistry.getInstance().register(ConfigManager.this.context.getPackageName(), payParams, null);

                    RegisterLoginCommand command = new RegisterLoginCommand();
                    command.setCommandParams(loginId, loginName, loginToken, loginExtra);

                    CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), command);
                }
            });
        }
        else
        {
            this.pendingAction = 4;
            showProgress(activity);
            this.pendingLoginId = loginId;
            this.pendingActivity = activity;
            this.pendingLoginName = loginName;
            this.pendingLoginToken = loginToken;
            this.pendingLoginExtra = loginExtra;
        }
    }

    /**
     * Result code 1 reaches dispatchAccountResult's final branch, so every account callback gets
     * onVivoAccountLoginCancel and the stored logged-in flag becomes false.
     */
    public void onLogoutResult(String param)
    {
        LOG.i(StringDecoder2.decode(new byte[0], 44), StringDecoder2.decode(new byte[0], 176));

        dispatchAccountResult(1, null, -1);
        PayReporter.reportEvent(this.context, StringDecoder.decode(new byte[0], 4), new String[0]);
    }

    public void clearSdkCallback()
    {
        this.sdkCallback = null;
    }

    /**
     * One-shot: the callback is cleared after it fires. The caller has already checked it is not
     * null.
     */
    private void notifyRealNameStatus(int resultCode)
    {
        PayReporter.reportEvent(this.context, StringDecoder2.decode(new byte[0], 0), new String[] { String.valueOf(resultCode) });

        this.fillRealNameCallback.onRealNameStatus(resultCode);
        this.fillRealNameCallback = null;
    }

    /**
     * A null callback is ignored. The add is posted, so a callback registered here is not in the
     * set until the main looper runs it.
     */
    public void addAccountCallback(final Activity activity, final VivoAccountCallback callback)
    {
        if (callback == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (ConfigManager.this.accountCallbacks == null) {
                    ConfigManager.this.accountCallbacks = new HashSet();
                }
                ConfigManager.this.accountCallbacks.add(callback);
            }
        });
    }

    /**
     * A ServiceClient at version 620 or above gets (false, null, null) at once. Older
     * ServiceClients and other verifier types send the request, answered through
     * onCommunityResult.
     */
    public void requestCommunity(final VivoCommunityCallback callback)
    {
        if (this.context == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    ConfigManager.this.communityCallback = callback;
                    BaseClient verifier = ConfigManager.this.verifyController.getVerifier();
                    if (((verifier instanceof ServiceClient)) && (!((ServiceClient)verifier).isBelowVersion620()))
                    {
                        ConfigManager.this.communityCallback.onCommunityResult(false, null, null);
                        ConfigManager.this.communityCallback = null;
                        return;
                    }
                    RequestCommunityCommand command = new RequestCommunityCommand();

                    CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), command);
                }
            }
        });
    }

    public void onCommunityResult(boolean hasCommunity, String normalUrl, String resourceUrl)
    {
        if (this.communityCallback != null)
        {
            this.communityCallback.onCommunityResult(hasCommunity, normalUrl, resourceUrl);

            this.communityCallback = null;
        }
    }

    /**
     * Sent only when verified; otherwise the role info is dropped without a retry.
     */
    public void reportRoleInfo(final VivoRoleInfo vivoRoleInfo)
    {
        if (this.context == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    RoleInfoReportCommand command = new RoleInfoReportCommand();
                    command.setCommandParams(vivoRoleInfo);

                    CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), command);
                }
            }
        });
    }

    /**
     * For app type 2 the registry's current package is set before posting. On the main thread when
     * verified: a second-number request whose activity cannot be prepared stops without a
     * callback, and the pay controller must accept. The callback is then stored and a jump type
     * chosen: 45 for withhold; 27 or 39 for requests with neither ext uid nor open id (below or
     * from version 1500); otherwise 3 with buildParams.
     */
    public void startPay(final Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback)
    {
        if (payInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (this.appType == 2) {
            PluginRegistry.getInstance().setCurrentPackage(payInfo.getExtUid());
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    pendingAction = -1;
                    if ((payInfo.hasSecondNum()) && (!payController.prepareActivityForPay(activity))) {
                        return;
                    }
                    if (payController.startPayWithInfo(activity, payInfo, callback, appType))
                    {
                        reportStartup();
                        payCallbacks.put(payInfo.getCallbackKey(), callback);

                        JumpCommand command = null;
                        
                        int version = Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[0], 140));
                        if (payInfo.isWithHoldPay())
                        {
                            command = new JumpCommand(activity, 45, buildParams(payInfo));
                        }
                        else if ((TextUtils.isEmpty(payInfo.getExtUid())) && (TextUtils.isEmpty(payInfo.getAccessOpenid())))
                        {
                            if (version < 1500)
                            {
                                // Below version 1500 the amounts are converted in place before the
                                // map is built.
                                payInfo.unitConvert();

                                BaseClient client = verifyController.getVerifier();
                                if ((client instanceof ServiceClient))
                                {
                                    ((ServiceClient)client).register(0);

                                    command = new JumpCommand(activity, 27, payInfo.toMapParams());
                                }
                            }
                            else
                            {
                                command = new JumpCommand(activity, 39, payInfo.toMapParams());
                            }
                        }
                        else
                        {
                            if (version < 1500)
                            {
                                // App type -1 registers as 1; any other type registers as itself,
                                // for example 2 stays 2.
                                int invokeVersion = appType == -1 ? 1 : appType;

                                BaseClient client = verifyController.getVerifier();
                                if ((client instanceof ServiceClient)) {
                                    ((ServiceClient)client).register(invokeVersion);
                                }
                            }
                            Map<String, String> params = buildParams(payInfo);
                            command = new JumpCommand(activity, 3, params);
                        }
                        logPayInfo(payInfo);

                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);

                        PayReporter.reportPayInfo(activity, payInfo);
                    }
                }
                else
                {
                    pendingAction = 1;
                    pendingActivity = activity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = callback;

                    showProgress(activity);
                }
            }
        });
    }

    /**
     * Same gating and deferral as the three-argument overload, saved as action 2 together with the
     * mode. The mode is sent as a string param: jump 27 below version 1500, 39 from 1500, and 40
     * for requests carrying ids.
     */
    public void startPay(final Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback, final int mode)
    {
        if (payInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    pendingAction = -1;
                    // Read before buildParams, which can overwrite the ext uid later in this path.
                    boolean containsOldId = !TextUtils.isEmpty(payInfo.getExtUid());
                    if ((payInfo.hasSecondNum()) && (!payController.prepareActivityForPay(activity))) {
                        return;
                    }
                    // The pay controller gets the mode and whether an ext uid was present, and a
                    // false answer drops the request without a callback.
                    if (!payController.startPayWithFallback(activity, payInfo, callback, mode, appType, containsOldId)) {
                        return;
                    }
                    reportStartup();
                    payCallbacks.put(payInfo.getCallbackKey(), callback);

                    String param = null;
                    JumpCommand command = null;
                    if ((TextUtils.isEmpty(payInfo.getExtUid())) && (TextUtils.isEmpty(payInfo.getAccessOpenid())))
                    {
                        int version = Helpers.getAppVersionCode(context, StringDecoder2.decode(new byte[0], 53));
                        if (version < 1500)
                        {
                            payInfo.unitConvert();

                            Map<String, String> map = payInfo.toMapParams();
                            param = String.valueOf(mode);
                            map.put(StringDecoder2.decode(new byte[0], 119), param);

                            BaseClient client = verifyController.getVerifier();
                            if ((client instanceof ServiceClient))
                            {
                                ((ServiceClient)client).register(0);

                                command = new JumpCommand(activity, 27, map);
                            }
                        }
                        else
                        {
                            Map<String, String> map = payInfo.toMapParams();
                            param = String.valueOf(mode);
                            map.put(StringDecoder.decode(new byte[0], 17), param);

                            command = new JumpCommand(activity, 39, map);
                        }
                    }
                    else
                    {
                        BaseClient client = verifyController.getVerifier();
                        Map<String, String> payParams = buildParams(payInfo);
                        param = String.valueOf(mode);
                        payParams.put(StringDecoder.decode(new byte[0], 117), param);
                        if ((client instanceof ServiceClient)) {
                            command = new JumpCommand(activity, 40, payParams);
                        }
                    }
                    logPayInfo(payInfo);

                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);

                    PayReporter.reportPayInfo(activity, payInfo);
                }
                else
                {
                    pendingAction = 2;
                    pendingActivity = activity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = callback;
                    pendingPayMode = mode;

                    showProgress(activity);
                }
            }
        });
    }

    /**
     * Null callback: nothing happens. Null info: -3 at once. On the main thread when verified,
     * invalid info gives -3 and an activity that cannot be prepared gives -1. Otherwise the
     * callback is stored under the agreement number, an empty uid is filled from the registry, and
     * jump 49 is sent; the result comes through onSignPayResult.
     */
    public void startSignPay(final Activity activity, final SignPayInfo signPayInfo, final SignPayResultCallback callback)
    {
        if (callback == null) {
            return;
        }
        if (signPayInfo == null)
        {
            callback.onSignPayResult(-3, null);
            return;
        }
        if (activity == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    pendingAction = -1;
                    if (!signPayInfo.check())
                    {
                        String info = signPayInfo.toString();
                        LOG.d(StringDecoder.decode(new byte[0], 108), info);

                        callback.onSignPayResult(-3, null);
                        return;
                    }
                    if (!payController.prepareActivity(activity))
                    {
                        callback.onSignPayResult(-1, null);
                        return;
                    }
                    signPayCallbacks.put(signPayInfo.getCpAgreementNo(), callback);
                    if (TextUtils.isEmpty(signPayInfo.getUid()))
                    {
                        PayParams localEntry = PluginRegistry.getInstance().findEntry(packageName);
                        if (localEntry != null) {
                            signPayInfo.setUid(localEntry.getDeviceId());
                        }
                    }
                    JumpCommand command = new JumpCommand(activity, 49, signPayInfo.toMapParams());

                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                }
                else
                {
                    pendingAction = 5;
                    pendingActivity = activity;
                    pendingSignInfo = signPayInfo;
                    pendingSignCallback = callback;

                    showProgress(activity);
                }
            }
        });
    }

    /**
     * When verified, each recharge gets a new transaction number from nextSequence, so the third
     * recharge in a process gets "2". The callback is stored under it. Server versions below 622
     * fail at once with -1 and the entry is removed; others send jump 13.
     */
    public void startRecharge(final Activity activity, final VivoRechargeInfo rechargeInfo, final VivoPayCallback callback)
    {
        if (activity == null) {
            return;
        }
        postToMain(new Runnable()
        {
            public void run()
            {
                if (canProceed())
                {
                    pendingAction = -1;
                    rechargeInfo.setTransNo(String.valueOf(nextSequence()));

                    Map<String, String> paramsMap = rechargeInfo.toMapParams();
                    payCallbacks.put(rechargeInfo.getTransNo(), callback);

                    String accountFlag = String.valueOf(true);
                    paramsMap.put(StringDecoder2.decode(new byte[0], 196), accountFlag);

                    int versionCode = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[0], 74));
                    if (versionCode < 622)
                    {
                        String transNo = rechargeInfo.getTransNo();
                        OrderResultInfo result = new OrderResultInfo.Builder().transNo(transNo).build();
                        
                        notifyPayResult(-1, result, (VivoPayCallback)payCallbacks.get(transNo));
                        payCallbacks.remove(transNo);
                        return;
                    }
                    JumpCommand command = new JumpCommand(activity, 13, paramsMap);

                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                }
                else
                {
                    pendingAction = 3;
                    pendingActivity = activity;
                    pendingRechargeInfo = rechargeInfo;
                    pendingPayCallback = callback;

                    showProgress(activity);
                }
            }
        });
    }

    /**
     * Skipped while the state is 4, the level at which the foreground handler shows the view, so a
     * delayed hide does not hit a visible foreground activity.
     */
    private void hideAssist(long delay, String reason)
    {
        String info = StringDecoder.decode(new byte[0], 79) + reason;
        LOG.d(StringDecoder.decode(new byte[0], 192), info);
        if (StateDispatcher.getInstance().getState() != 4) {
            sendHideAssist(this.context.getPackageName(), delay, reason);
        }
    }

    /**
     * Throws when context is null or this instance's package differs from the context's package.
     * States other than 0 and 2 log a warning with a stack trace, and a toast too when asked.
     * States other than 0, 1 and 2 also post a verification restart. Only 0 returns true: 2 is
     * silent, 1 warns, 3 warns and restarts.
     */
    private boolean checkState(boolean showToast)
    {
        if (this.context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[0], 167));
        }
        final int i = this.verifyController.getState();
        if ((i != 2) && (i != 0))
        {
            if (showToast) {
                Toast.makeText(this.context, Constants2.getString(StringDecoder.decode(new byte[0], 185)), 0).show();
            }
            String msg = StringDecoder2.decode(new byte[0], 61) + i;
            Throwable throwable = new Throwable();
            LOG.w(StringDecoder2.decode(new byte[0], 138), msg, throwable);
        }
        if (!isSamePackage(this.context)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[0], 194));
        }
        if ((i != 0) && (i != 2) && (i != 1)) {
            postToMain(new Runnable()
            {
                public void run()
                {
                    String stateInfo = StringDecoder2.decode(new byte[0], 72) + i;
                    LOG.i(StringDecoder.decode(new byte[0], 255), stateInfo);

                    ConfigManager.this.verifyController.begin();
                }
            });
        }
        return i == 0;
    }

    /**
     * Before init mainHandler is null, so the runnable is dropped without notice. After init the
     * work is always queued, even when the caller is already on the main thread.
     */
    private void postToMain(Runnable runnable)
    {
        if (this.mainHandler != null) {
            this.mainHandler.post(runnable);
        }
    }

    /**
     * Uses a decoded default channel name and lets the dialog path run.
     */
    public void login(PayParams params)
    {
        login(params, false, StringDecoder2.decode(new byte[0], 199));
    }

    /**
     * Needs a context. Shows the assist view, sends the login command with AccountStore's stored
     * params, and, unless noDialog is set, reports a login to account callbacks with params and
     * sends an event tagged with channelName.
     */
    public void login(PayParams params, boolean noDialog, String channelName)
    {
        String info = StringDecoder.decode(new byte[0], 231) + noDialog;
        LOG.i(StringDecoder.decode(new byte[0], 212), info);
        if (this.context == null) {
            return;
        }
        updateAssistView(StringDecoder2.decode(new byte[0], 224));

        ClientLoginCommand command = new ClientLoginCommand();
        command.setCommandParams(AccountStore.getInstance(this.context).getLoginParams(), noDialog);
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
        if (!noDialog)
        {
            dispatchAccountResult(0, params, -1);

            PayReporter.reportEvent(this.context, StringDecoder2.decode(new byte[0], 45), new String[] { StringDecoder.decode(new byte[0], 173), channelName });
        }
    }

    /**
     * A pending exit sends a logout with 20000 before confirming to the game, then clears the
     * callback. The pay controller's started flag is reset even when no exit was pending.
     */
    public void onExitConfirm(String reason)
    {
        String msg = StringDecoder2.decode(new byte[0], 56) + reason;
        LOG.d(StringDecoder.decode(new byte[0], 102), msg);

        if (this.exitCallback != null)
        {
            requestLogout(20000);
            this.exitCallback.onExitConfirm();

            this.exitCallback = null;
        }
        if (this.payController != null) {
            this.payController.resetStarted();
        }
    }

    /**
     * The callback is cleared whether or not one was set.
     */
    public void onExitCancel(String reason)
    {
        String msg = StringDecoder2.decode(new byte[0], 249) + reason;
        LOG.d(StringDecoder2.decode(new byte[0], 33), msg);
        if (this.exitCallback != null) {
            this.exitCallback.onExitCancel();
        }
        this.exitCallback = null;
    }

    /**
     * The choice depends on ctx's package: when it is this instance's own package the stored
     * appType is returned, otherwise CommandServer is asked for pkg.
     */
    public static int queryAppType(Context ctx, String pkg)
    {
        if (isSamePackage(ctx)) {
            return getInstance().getAppType();
        }
        return CommandServer.getInstance(ctx).getAppType(pkg);
    }

    private int getAppType()
    {
        return this.appType;
    }

    /**
     * False before init, since packageName is only set there; a context from another package also
     * gives false.
     */
    private static boolean isSamePackage(Context ctx)
    {
        String ownPackage = getInstance().getOwnPackage();
        if (TextUtils.isEmpty(ownPackage)) {
            return false;
        }
        String ctxPackage = ctx.getPackageName();
        return ownPackage.equals(ctxPackage);
    }

    /**
     * Only acts when a fill callback is pending. A status that parses as true, in any letter case,
     * gives 1; "false", other text or null gives 2.
     */
    public void onRealNameStatus(String packageName, String status)
    {
        String info = StringDecoder2.decode(new byte[0], 0) + packageName + StringDecoder.decode(new byte[0], 143) + status;
        LOG.d(StringDecoder.decode(new byte[0], 196), info);
        if (this.fillRealNameCallback != null)
        {
            if (status != null)
            {
                boolean isSuccess = Boolean.parseBoolean(status);
                if (isSuccess) {
                    notifyRealNameStatus(1);
                } else {
                    notifyRealNameStatus(2);
                }
            }
            else
            {
                notifyRealNameStatus(2);
            }
        }
    }

    /**
     * A null result or callback skips both the callback and the event report.
     */
    public void notifyPayResult(int resultCode, OrderResultInfo result, VivoPayCallback callback)
    {
        if ((result == null) || (callback == null)) {
            return;
        }
        callback.onVivoPayResult(resultCode, result);

        PayReporter.reportEvent(this.context, StringDecoder.decode(new byte[0], 97), new String[] { null, String.valueOf(resultCode), result.getTransNo() });
    }

    /**
     * Codes: 0 is login, 2 is logout carrying extra, anything else is cancel. With a context, it
     * stores a logged-in flag that is true only for code 0 with params, and records the last uid
     * whenever params is present. Each callback in the set is then notified.
     */
    private void dispatchAccountResult(int resultCode, PayParams params, int extra)
    {
        boolean isLoggedIn;
        if (this.context != null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            isLoggedIn = (resultCode == 0) && (params != null);
            prefs.edit().putBoolean(StringDecoder.decode(new byte[0], 19), isLoggedIn).commit();
            if (params != null) {
                AccountStore.getInstance(this.context).setLastUid(params.getDeviceId());
            }
        }
        if (this.accountCallbacks == null) {
            return;
        }
        Iterator localIterator = this.accountCallbacks.iterator();
        while (localIterator.hasNext())
        {
            VivoAccountCallback callbackObj = (VivoAccountCallback)localIterator.next();
            if (callbackObj != null)
            {
                String info = StringDecoder.decode(new byte[0], 218) + callbackObj.toString();
                LOG.d(StringDecoder.decode(new byte[0], 163), info);
                if (resultCode == 0)
                {
                    // An empty token falls back to params' payload, so a login without a token
                    // still passes a value to the callback.
                    String accessTokenStr = params.getToken();
                    if (TextUtils.isEmpty(accessTokenStr))
                    {
                        LOG.i(StringDecoder2.decode(new byte[0], 169), StringDecoder.decode(new byte[0], 170));
                        accessTokenStr = params.getPayload();
                    }
                    String password = DataMasker.maskSensitive(params.getTitle());
                    callbackObj.onVivoAccountLogin(password, params.getDeviceId(), accessTokenStr);

                    // Runs inside the loop, so with two registered callbacks the order data is
                    // applied twice.
                    VivoPayManager.getInstance().applyOrderData(params);
                }
                else if (resultCode == 2)
                {
                    callbackObj.onVivoAccountLogout(extra);
                }
                else
                {
                    callbackObj.onVivoAccountLoginCancel();
                }
            }
        }
    }

    /**
     * One-shot: the callback is cleared after it fires, so a later status with no new query is
     * dropped.
     */
    public void onVibrateStatus(int status)
    {
        if (this.vibrateCallback != null)
        {
            this.vibrateCallback.onReceivedVibrateStatus(status);
            this.vibrateCallback = null;
        }
    }

    /**
     * Posted; needs state 0 and supportsAbilityWithhold, and the unsupported case is only logged.
     */
    public void cancelVibrate()
    {
        postToMain(new Runnable()
        {
            public void run()
            {
                if (!canProceed()) {
                    return;
                }
                if (!ConfigManager.this.payController.supportsAbilityWithhold())
                {
                    LOG.w(StringDecoder2.decode(new byte[0], 102), StringDecoder2.decode(new byte[0], 228));

                    return;
                }
                CancelVibrateCommand command = new CancelVibrateCommand();

                CommandClient.getInstance().sendCommandToServer(ConfigManager.this.context.getPackageName(), command);
            }
        });
    }

    /**
     * Does nothing when no listener is set or after clearResultCallback.
     */
    public void notifyResult(int code)
    {
        if (this.resultCallback != null) {
            this.resultCallback.onResult(code);
        }
    }

    /**
     * The user-facing gate: like checkState but showing the not-ready toast.
     */
    private boolean canProceed()
    {
        return checkState(true);
    }

    /**
     * Dropped until initMissOrder has built the manager.
     */
    public void handleMissOrder(String json)
    {
        if (this.missOrderManager != null) {
            this.missOrderManager.handleOrderJson(json);
        }
    }

    public void onSecretaryStatus(boolean isEnabled, int code)
    {
        if (this.secretaryHandler != null) {
            this.secretaryHandler.onSecretaryEnable(isEnabled, code);
        }
    }

    public void clearResultCallback()
    {
        this.resultCallback = null;
    }

    /**
     * Posted to the main thread, with no toast and no notice when unverified or unsupported; the
     * command goes to this instance's own package name.
     */
    public void showSecretary()
    {
        postToMain(new Runnable()
        {
            public void run()
            {
                if (!checkState(false)) {
                    return;
                }
                if (!ConfigManager.this.payController.supportsAbilityQuery()) {
                    return;
                }
                ShowSecretaryCommand command = new ShowSecretaryCommand();

                CommandClient.getInstance().sendCommandToServer(ConfigManager.this.packageName, command);
            }
        });
    }

    /**
     * Code 20002 marks logouts requested from this path.
     */
    public void notifyLogout()
    {
        requestLogout(20002);
    }

    /**
     * Routed through updateAssistView, so its self-mode, version, readiness and state-4 conditions
     * all apply.
     */
    public void showAssistView()
    {
        updateAssistView(StringDecoder2.decode(new byte[0], 10));
    }

    public void hideAssistView()
    {
        updateAssistView(StringDecoder.decode(new byte[0], 131));
    }

    /**
     * Sent only when checkState(false) reports state 0.
     */
    private void sendShowAssist(String packageName, int x, int y, boolean isFullscreen, String reason)
    {
        if (checkState(false))
        {
            ShowAssitViewCommand command = new ShowAssitViewCommand();
            command.setCommandParams(x, y, isFullscreen, reason);
            CommandClient.getInstance().sendCommandToServer(packageName, command);
        }
    }

    /**
     * Sent only when checkState(false) reports state 0. The shutdown hook also calls this.
     */
    private void sendHideAssist(String packageName, long delay, String reason)
    {
        if (checkState(false))
        {
            HideAssitViewCommand command = new HideAssitViewCommand();
            command.setCommandParams(delay, reason);

            CommandClient.getInstance().sendCommandToServer(packageName, command);
        }
    }

    /**
     * Goes ahead in self mode, or when the server version is 1500 or above and appReady is set,
     * and only sends while the state is 4. The position is loaded lazily, and full screen is
     * assumed when no activity is current. For example, non-self mode at version 1400 only logs
     * the three flags.
     */
    private void updateAssistView(String reason)
    {
        LOG.d(StringDecoder2.decode(new byte[0], 124), StringDecoder.decode(new byte[0], 116));

        boolean isSelfMode = PluginRegistry.getInstance().findEntry(this.context.getPackageName()) != null;
        boolean isLegacy = Helpers.getAppVersionCode(this.context, StringDecoder.decode(new byte[0], 109)) < 1500;
        if ((isSelfMode) || ((!isLegacy) && (this.appReady)))
        {
            if (StateDispatcher.getInstance().getState() == 4)
            {
                if (this.assistPosition == null) {
                    this.assistPosition = AccountStore.getInstance(this.context).getAssistPosition();
                }
                Activity act = getCurrentActivity();
                boolean fullScreen = act != null ? Helpers.isFullScreen(act) : true;
                sendShowAssist(this.context.getPackageName(), this.assistPosition[0], this.assistPosition[1], fullScreen, reason);
            }
        }
        else
        {
            String info = StringDecoder.decode(new byte[0], 114) + isSelfMode + StringDecoder2.decode(new byte[0], 137) + isLegacy + StringDecoder.decode(new byte[0], 184) + this.appReady;
            LOG.i(StringDecoder.decode(new byte[0], 122), info);
        }
    }

    /**
     * A second call is ignored once a context is stored. appType, selfCheck and packageName are
     * set before sdkCore and the controllers are built from them. The receiver is registered once
     * context exists, verification starts here only if SdkStartup is enabled, and listeners are
     * registered last.
     */
    public void init(Context ctx, String appId, final boolean zoneEnabled, final VivoConfigInfo configInfo)
    {
        if (this.context != null)
        {
            LOG.w(StringDecoder2.decode(new byte[0], 18), StringDecoder.decode(new byte[0], 1));
            return;
        }
        // The application context is kept so that no activity outlives its lifecycle through this
        // singleton.
        this.context = ctx.getApplicationContext();
        this.appReady = true;
        
        VivoSdkConfig.getInstance().configure(ctx, appId, configInfo);

        this.selfCheck = configInfo.isSelfCheck();
        this.appType = configInfo.getAppType();

        this.packageName = this.context.getPackageName();
        String info = StringDecoder.decode(new byte[0], 121) + this.packageName;
        LOG.i(StringDecoder2.decode(new byte[0], 248), info);

        this.mainHandler = new Handler(this.context.getMainLooper());
        this.sdkCore = new SessionMonitor(this.context, this.appType);

        registerReceiver();
        
        this.payController = new PayController(this.context);
        this.verifyController = new VerifyController(this.context, appId, this.appType);
        
        // When startup is disabled, verification is not started here and begins later through
        // beginVerify or retryRunnable.
        if (SdkStartup.getInstance().isEnabled())
        {
            this.verifyController.begin();
        }

        registerListeners();
    }
}
