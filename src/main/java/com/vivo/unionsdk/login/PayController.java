/*
 * Routes a payment or account request by the version code of an installed client app. Each start
 * method clears the previous request, reads version codes and cached remote settings, and then
 * does one of three things: it returns true so the caller proceeds itself, it redirects to a
 * client page or sends a jump command and returns false, or it ends the request through finishPay.
 * The activity, payInfo, callback, payMode and payChannel stay in fields. invokePayService and
 * reportPayFailure read them later, so a result arriving through onPayStatusChanged or onResume is
 * dispatched by the payMode chosen at start. payStarted and payInProgress block a second start
 * until resetStarted, reportPayFailure or a qualifying resetState clears them.
 */
package com.vivo.unionsdk.login;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.AccountStore;
import com.vivo.unionsdk.cache.RemoteConfigManager;
import com.vivo.unionsdk.client3.ServiceClient;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class PayController {
    /**
     * These are the payMode values set by the start methods; startPay and startPayWithInfo also
     * compare payChannel against 0 and 2 through them.
     */
    private static final int PAY_MODE_GAME = 0;
    private static final int PAY_MODE_STANDARD = 1;
    private static final int PAY_MODE_VOLT_FALLBACK = 2;
    /**
     * finishPay treats these two statuses as normal; any other status, or a finishing activity,
     * takes its report/dispatch branch instead.
     */
    private static final int STATUS_PAY_CANCELED = 101;
    private static final int STATUS_PAY_SUCCESS = 0;
    private final Context appContext;
    private Activity activity;
    private VivoPayInfo payInfo;
    private VivoPayCallback callback;
    /**
     * -1 means no request is stored; invokePayService and reportPayFailure run no mode-specific
     * code for it but still reset.
     */
    private int payMode = -1;
    /**
     * Guards startPayWithInfo against re-entry, while payStarted guards startPay.
     */
    private boolean payInProgress = false;
    private int payChannel = -1;
    private boolean payStarted = false;
    /**
     * Set when a pending status arrives, so that onResume dispatches the stored request once.
     */
    private boolean resultPending = false;

    public PayController(Context context) {
        // Only the application context is kept, for version lookups, toasts and the package name;
        // the per-request activity is stored separately.
        this.appContext = context.getApplicationContext();
    }

    private void resetState() {
        payMode = -1;
        payInfo = null;
        callback = null;
        payChannel = -1;
        activity = null;
        // The started flags survive a reset unless this package's version code is zero or
        // negative, so an earlier start otherwise stays blocked across resets.
        if (Helpers.getAppVersionCode(appContext, StringDecoder2.decodeString(new byte[]{}, 61)) <= 0) {
            resetStarted();
        }
    }

    /**
     * True only for a version code from 0 to 599 on a device that passes Helpers' device check; a
     * negative code returns false first.
     */
    private boolean isLegacyVivoApp() {
        int versionCode = Helpers.getAppVersionCode(appContext,
                StringDecoder.decodeString(new byte[]{}, 245));
        if (versionCode < 0) {
            return false;
        }
        return versionCode < 600 && Helpers.isVivoMobile();
    }

    public void resetStarted() {
        payStarted = false;
        payInProgress = false;
    }

    public boolean startPay(Activity activity, int payChannel) {
        LOG.i(
                StringDecoder.decodeString(new byte[]{}, 183),
                StringDecoder.decodeString(new byte[]{}, 134)
                        + payChannel
                        + StringDecoder.decodeString(new byte[]{}, 242)
                        + activity
        );

        // Clears the previous request but, per resetState, usually not payStarted, so the guard
        // below can still see an earlier start.
        resetState();
        resultPending = false;
        // Returning true here leaves the caller to handle the request without any state being
        // stored.
        if (payStarted || isLegacyVivoApp()) {
            return true;
        }
        payStarted = true;
        payMode = PAY_MODE_GAME;
        this.activity = activity;
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decodeString(new byte[]{}, 54));
        String minVersionStr = RemoteConfigManager.getInstance()
                .getCachedValue(StringDecoder2.decodeString(new byte[]{}, 144), "");
        boolean strictMode = Boolean.parseBoolean(RemoteConfigManager.getInstance()
                .getCachedValue(StringDecoder2.decodeString(new byte[]{}, 53), ""));
        int minVersion = -1;
        // An empty or unparsable value leaves minVersion at -1, and since negative codes are
        // caught first, the strict clause below can then never match.
        if (!TextUtils.isEmpty(minVersionStr)) {
            try {
                minVersion = Integer.parseInt(minVersionStr);
            } catch (Exception e) {
                LOG.e(StringDecoder2.decodeString(new byte[]{}, 6), StringDecoder.decodeString(new byte[]{}, 221), e);
            }
        }

        // Example: version 700 on a device failing the device check, with cached minimum 800 and
        // strict true: 700 < 600 fails but 700 < 800 with strict holds, so the request ends in
        // finishPay. On a checked device only the first three clauses can apply.
        if (versionCode < 0 || (payChannel == PAY_MODE_GAME && versionCode < 9)
                || (payChannel == PAY_MODE_VOLT_FALLBACK && versionCode < 600)
                || (!Helpers.isVivoMobile() && versionCode < 600)
                || (!Helpers.isVivoMobile() && versionCode < minVersion && strictMode)) {
            // finishPay needs this.activity, which is set above; status 0 with an unfinished
            // activity takes its jump-to-client branch.
            finishPay(STATUS_PAY_SUCCESS, true);
            LOG.i(StringDecoder.decodeString(new byte[]{}, 241), StringDecoder.decodeString(new byte[]{}, 224));
            return false;
        }
        // Versions 0 to 599 that pass the checks, e.g. 450 on a checked device with channel 1,
        // return true so the caller proceeds.
        if (versionCode < 600) {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 192), StringDecoder.decodeString(new byte[]{}, 149));
            return true;
        }
        // Always true at this point because smaller codes returned above; versions 600 and up get
        // a jump command and false.
        if (versionCode >= 600) {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 102), StringDecoder2.decodeString(new byte[]{}, 214));
            sendJumpCommand(activity);
        }
        return false;
    }

    /**
     * Stores the activity for a later finishPay or dispatch, and ends the request when the version
     * code read through this activity is below 3370.
     */
    public boolean prepareActivity(Activity activity) {
        this.activity = activity;
        int versionCode = Helpers.getAppVersionCode(activity, StringDecoder2.decodeString(new byte[]{}, 244));
        if (versionCode < 3370) {
            finishPay(STATUS_PAY_SUCCESS, true);
            return false;
        }
        return true;
    }

    /**
     * Each ability check is delegated to CommandClient with a fixed ability key.
     */
    public boolean supportsAbilityPay() {
        return CommandClient.getInstance().checkApkAbility(
                StringDecoder.decodeString(new byte[]{}, 219)
        );
    }

    public boolean supportsAbilityWithhold() {
        return CommandClient.getInstance().checkApkAbility(
                StringDecoder2.decodeString(new byte[]{}, 101)
        );
    }

    public boolean supportsAbilityQuery() {
        return CommandClient.getInstance().checkApkAbility(
                StringDecoder.decodeString(new byte[]{}, 37)
        );
    }

    /**
     * The flag is cleared whether or not it was set, so a deferred result is dispatched at most
     * once.
     */
    public void onResume() {
        LOG.i(
                StringDecoder.decodeString(new byte[]{}, 225),
                StringDecoder.decodeString(new byte[]{}, 220) + payMode + StringDecoder.decodeString(new byte[]{}, 246) + resultPending
        );
        if (resultPending) {
            invokePayService();
        }
        resultPending = false;
    }

    private void sendJumpCommand(Activity activity) {
        // Command type 25 with no extra data, sent under the activity's own package name.
        JumpCommand jumpCommand = new JumpCommand(activity, 25, null);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
    }

    /**
     * Hands the stored request to ConfigManager according to payMode and then clears it. With no
     * activity it only logs and returns without resetting.
     */
    private void invokePayService() {
        LOG.i(
                StringDecoder.decodeString(new byte[]{}, 152),
                StringDecoder2.decodeString(new byte[]{}, 105) + payMode
        );
        if (activity == null) {
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 88), StringDecoder2.decodeString(new byte[]{}, 245));
            return;
        }
        switch (payMode) {
            case PAY_MODE_GAME:
                ConfigManager.getInstance().openAccount(activity);
                break;
            case PAY_MODE_STANDARD:
                ConfigManager.getInstance().startPay(activity, payInfo, callback);
                break;
            case PAY_MODE_VOLT_FALLBACK:
                ConfigManager.getInstance().startPay(activity, payInfo, callback, payChannel);
                break;
        }
        resetState();
    }

    /**
     * Returns true when the caller should go on with the payment itself,
     * false when the request was redirected or finished here.
     */
    public boolean startPayWithInfo(Activity activity, VivoPayInfo payInfo,
                                    VivoPayCallback callback, int payChannel) {
        resetState();
        resultPending = false;
        // This uses payInProgress rather than payStarted, and isLegacyPayBlocked, which only
        // matches channel 0 with versions 9 to 599 on a checked device.
        if (payInProgress || isLegacyPayBlocked(payChannel)) {
            return true;
        }

        payInProgress = true;
        payMode = PAY_MODE_STANDARD;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder2.decodeString(new byte[]{}, 253));
        String minVersionStr = RemoteConfigManager.getInstance()
                .getCachedValue(StringDecoder2.decodeString(new byte[]{}, 142), "");
        boolean strictMode = Boolean.parseBoolean(RemoteConfigManager.getInstance()
                .getCachedValue(StringDecoder.decodeString(new byte[]{}, 216), ""));
        int minVersion = -1;
        if (!TextUtils.isEmpty(minVersionStr)) {
            try {
                minVersion = Integer.parseInt(minVersionStr);
            } catch (Exception e) {
                LOG.e(
                        StringDecoder.decodeString(new byte[]{}, 178),
                        StringDecoder.decodeString(new byte[]{}, 168),
                        e
                );
            }
        }

        // Feature floors are checked first: an order number needs at least 1800 and withhold pay
        // at least 2110. For example, version 1900 with withhold set ends here through finishPay.
        if ((payInfo != null
                && ((!TextUtils.isEmpty(payInfo.getCpOrderNo()) && versionCode < 1800)
                || (payInfo.isWithHoldPay() && versionCode < 2110)))) {
            finishPay(STATUS_PAY_SUCCESS, true);
        } else if (versionCode < 0 || (payChannel == PAY_MODE_GAME && versionCode < 9)
                || (payChannel == PAY_MODE_VOLT_FALLBACK && versionCode < 600)
                || (!Helpers.isVivoMobile() && versionCode < 600)
                || (!Helpers.isVivoMobile() && versionCode < minVersion && strictMode)) {
            finishPay(STATUS_PAY_SUCCESS, true);
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 21), StringDecoder.decodeString(new byte[]{}, 39));
        } else if (versionCode < 600) {
            LOG.i(StringDecoder.decodeString(new byte[]{}, 132), StringDecoder.decodeString(new byte[]{}, 240));
            return true;
        } else if (versionCode >= 600) {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 168), StringDecoder.decodeString(new byte[]{}, 9));
            sendJumpCommand(activity);
        }
        // Every path except the early guard and the 0 to 599 case returns false, including both
        // finishPay endings.
        return false;
    }

    public boolean prepareActivityForPay(Activity activity) {
        this.activity = activity;

        int versionCode = Helpers.getAppVersionCode(activity, StringDecoder.decodeString(new byte[]{}, 178));
        // The threshold is 4200 here, against 3370 in prepareActivity.
        if (versionCode < 4200) {
            finishPay(STATUS_PAY_SUCCESS, true);
            return false;
        }
        return true;
    }

    public boolean isSdkSupported(Context context) {
        // Reads through the given context rather than appContext; versions 5320 and up count as
        // supported.
        int version = Helpers.getAppVersionCode(context, StringDecoder2.decodeString(new byte[]{}, 22));
        return version >= 5320;
    }

    /**
     * Redirects to the client's bridge page when the installed client cannot
     * handle this payment.
     *
     * @return false after redirecting, true otherwise
     */
    public boolean startPayWithFallback(Activity activity, VivoPayInfo payInfo,
                                        VivoPayCallback callback, int payChannel,
                                        int minPlatformVersionForPayV2, boolean isPrivatePayV2) {
        resetState();
        resultPending = false;

        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decodeString(new byte[]{}, 7));
        LOG.i(StringDecoder.decodeString(new byte[]{}, 69), StringDecoder2.decodeString(new byte[]{}, 136) + versionCode);
        boolean useFallback = false;
        // Any one of the four conditions selects the bridge page. For example, version 1200 with
        // isPrivatePayV2 fails the 1500 floor, and version 15 fails the 21 floor regardless of the
        // other checks.
        if (payInfo != null
                && !TextUtils.isEmpty(payInfo.getCpOrderNo()) && versionCode < 1800) {
            useFallback = true;
        }
        if (versionCode < 21) {
            useFallback = true;
        }
        if (versionCode < 600 && !Helpers.isVivoMobile()) {
            useFallback = true;
        }
        if (isPrivatePayV2 && versionCode < 1500) {
            useFallback = true;
        }

        Activity platformActivity = ConfigManager.getInstance().getCurrentActivity();
        // Without a current platform activity the page cannot be opened, so the method logs and
        // returns true even when useFallback is set.
        if (useFallback && platformActivity != null) {
            // Request data is stored only on this path, so a later dispatch calls startPay with
            // payChannel; payStarted and payInProgress are left unchanged.
            payMode = PAY_MODE_VOLT_FALLBACK;
            this.activity = activity;
            this.payInfo = payInfo;
            this.callback = callback;
            this.payChannel = payChannel;
            // Parameters carry 26 and true; the page opens from the platform activity under this
            // app's package name.
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decodeString(new byte[]{}, 248),
                    String.valueOf(26));
            params.put(StringDecoder2.decodeString(new byte[]{}, 192), String.valueOf(true));
            String finalUrl = UrlHelpers.appendParams(StringDecoder.decodeString(new byte[]{}, 115),
                    params);

            JumpUtils.jumpToClientActivity(
                    platformActivity, finalUrl, this.appContext.getPackageName(), null
            );
            return false;
        } else {
            LOG.w(
                    StringDecoder.decodeString(new byte[]{}, 249),
                    StringDecoder.decodeString(new byte[]{}, 17)
                            + useFallback
                            + StringDecoder.decodeString(new byte[]{}, 141)
                            + platformActivity
            );
            return true;
        }
    }

    public void finishPay(int payStatus, boolean forceStandardMode) {
        // With no stored activity the call only logs, so callers must set this.activity first, as
        // the start and prepare methods do.
        if (activity == null) {
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 162), StringDecoder2.decodeString(new byte[]{}, 201));
            return;
        }

        boolean activityFinish = activity.isFinishing();
        LOG.i(
                StringDecoder.decodeString(new byte[]{}, 42),
                StringDecoder2.decodeString(new byte[]{}, 121)
                        + payStatus
                        + StringDecoder2.decodeString(new byte[]{}, 65)
                        + forceStandardMode
                        + StringDecoder2.decodeString(new byte[]{}, 187)
                        + payMode
                        + StringDecoder.decodeString(new byte[]{}, 248)
                        + activityFinish
        );

        // Example: status 5 with forceStandardMode true reports failure for the stored payMode,
        // while status 101 with a live activity opens the client page carrying 26 and the flag.
        if (activityFinish || (payStatus != STATUS_PAY_SUCCESS && payStatus != STATUS_PAY_CANCELED)) {
            if (forceStandardMode) {
                reportPayFailure();
            } else {
                invokePayService();
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decodeString(new byte[]{}, 60),
                    String.valueOf(26));
            params.put(StringDecoder.decodeString(new byte[]{}, 9), String.valueOf(forceStandardMode));
            String finalUrl = UrlHelpers.appendParams(StringDecoder2.decodeString(new byte[]{}, 165), params);
            JumpUtils.jumpToClientActivity(this.activity, finalUrl, appContext.getPackageName(), null);
        }
    }

    public void onPayStatusChanged(boolean pending, boolean success, int status) {
        LOG.i(
                StringDecoder2.decodeString(new byte[]{}, 246),
                StringDecoder.decodeString(new byte[]{}, 218)
                        + pending
                        + StringDecoder2.decodeString(new byte[]{}, 192)
                        + success
                        + StringDecoder.decodeString(new byte[]{}, 143)
                        + status
        );

        // Without pending, the request is settled at once through reportPayFailure or
        // invokePayService, and a false success also stores the current time in AccountStore.
        if (!pending) {
            if (success) {
                reportPayFailure();
            } else {
                invokePayService();
            }
            if (!success) {
                AccountStore.getInstance(appContext)
                        .saveTimestamp(System.currentTimeMillis());
            }
        } else {
            // A ServiceClient gets the dispatch immediately, yet resultPending is still set. When
            // onResume runs, the stored activity has already been cleared, so that second call
            // only logs.
            if (ConfigManager.getInstance().getCurrentClient() instanceof ServiceClient) {
                invokePayService();
            }
            resultPending = true;
        }
    }

    private void reportPayFailure() {
        // Notifies ConfigManager for the stored payMode, with -1 as the pay result code, and shows
        // a short toast (duration 0).
        switch (payMode) {
            case PAY_MODE_GAME:
                ConfigManager.getInstance().onLogoutResult(StringDecoder2.decodeString(new byte[]{}, 212));
                // Only modes 0 and 1 clear their start guard here, since mode 2 never sets one.
                payStarted = false;
                Toast.makeText(appContext, StringDecoder.decodeString(new byte[]{}, 82), 0).show();
                break;
            case PAY_MODE_STANDARD:
                ConfigManager.getInstance().notifyPayResult(
                        -1,
                        OrderResultInfo.fromOrderResultInfo(payInfo),
                        callback
                );
                payInProgress = false;
                Toast.makeText(appContext, StringDecoder.decodeString(new byte[]{}, 81), 0).show();
                break;
            case PAY_MODE_VOLT_FALLBACK:
                ConfigManager.getInstance().notifyPayResult(
                        -1,
                        OrderResultInfo.fromOrderResultInfo(payInfo),
                        callback
                );
                Toast.makeText(appContext, StringDecoder.decodeString(new byte[]{}, 173), 0).show();
                break;
        }
        // Runs for every mode, including -1, so request data never outlives a report.
        resetState();
    }

    private boolean isLegacyPayBlocked(int payChannel) {
        // A negative code returns false. Example: channel 0 with version 300 on a checked device
        // returns true, making startPayWithInfo return true without storing anything.
        int version = Helpers.getAppVersionCode(appContext, StringDecoder2.decodeString(new byte[]{}, 215));
        if (version < 0) {
            return false;
        }
        return payChannel == PAY_MODE_GAME && version < 600 && version >= 9 && Helpers.isVivoMobile();
    }
}
