/*
 * Routes payment for channel type 13 to two other channels, found in PayManager2 under types 10
 * and 11, instead of charging itself. pay needs a successful init first; otherwise it ends at once
 * with result code -2. When both channels are ready, pay shows a non-cancelable PromptDialog whose
 * confirm button sends the order to channel 10 and whose cancel button sends it to channel 11.
 * When only one is ready, pay skips the dialog and passes a JSON order to PayBridge. When neither
 * is ready, it ends with -2. Showing, choosing or closing the dialog each sends an
 * AnalyticsManager event when PayManager holds non-empty temporary order info.
 */
package com.pay.channel;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.analytics.AppSdk;
import app.cache.util.PrefsHelper;
import app.cache.util.AppLogger;
import app.device2.PayConfig;
import app.device2.PayManager;
import app.device2.PromptDialog;
import app.device2.PayManager2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talmetec.hub.AnalyticsManager;
import com.device.info.DeviceInfoHelper;
import com.paybridge.PayBridge;
import com.paychannel.PayChannel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay channel whose result always reaches the caller through onPayFinish with a result code set on
 * the PayConfig it was given.
 */
public class PayChannelImpl extends PayChannel {

    public final static String PAY_TAG = null;
    /**
     * Type id this channel reports through getPayType; the two channels it routes to are looked up
     * by the separate ids 10 and 11.
     */
    public final static int PAY_TYPE_ID = 13;
    public final static int PAY_ATTRIBUTE = 2;

    @Override
    public String getFeeInfoFileName()
    {
        // The file name is built at run time by StringDecoder2 rather than stored as a plain
        // literal.
        return StringDecoder2.decode( new byte[]{} ,167 );
    }

    @Override
    public boolean init(Context ctx) {

        // Repeated calls after a successful init return true without loading fee info or notifying
        // PayManager2 again.
        if (isInited()) {
            return true;
        }

        // The agent notification and onInitFinish run only when the fee info loads; on failure
        // nothing is marked and a later call tries again.
        if (initFeeInfo(ctx)) {
            PayManager2.getInstance4().notifyAgentInit(this);
            onInitFinish();
            return true;
        }

        return false;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE_ID;
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    /**
     * Wires the dialog's cancel button to channel 11 and returns whether that channel can be used;
     * a false result leaves the dialog untouched.
     */
    public final boolean initTertiaryPay(final PromptDialog promptDialog, PayConfig payConfig)
    {
        final PayChannel payChannel = PayManager2.getInstance4().findPayChannel(11);
        // Both the lookup and the isInited check must pass, or pay treats channel 11 as
        // unavailable.
        if (payChannel == null) return false;

        if (!payChannel.isInited()) return false;

        // When channel 11 reports its own base payment finished, the shared dialog is closed; the
        // listener replaces whatever finish listener that channel held before.
        payChannel.setOnBasePayFinish(new PayFinishListener() {
            @Override
            public void onPayFinish(PayConfig payConfig) {

                if (promptDialog != null) promptDialog.dismiss();
            }
        });

        // Going through a map gives a separate PayConfig, so setting version 2 and pay type 11
        // below leaves the caller's config unchanged.
        HashMap<String, String> payMap = PayConfig.toMap(payConfig);
        final PayConfig cfg = new PayConfig(payMap);

        cfg.setVersion(2);
        cfg.setPayType(11);

        promptDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is reported only when the user presses cancel, using the copy prepared
                // above.
                reportOrderInfo( cfg, 11 );
            }
        });

        return true;
    }

    /**
     * Same steps as initTertiaryPay, but for channel 10, and bound to the dialog's confirm button
     * rather than cancel.
     */
    public final boolean initSecondaryPay(final PromptDialog promptDialog, PayConfig payConfig)
    {
        final PayChannel payChannel = PayManager2.getInstance4().findPayChannel(10);
        if (payChannel == null) return false;

        if (!payChannel.isInited()) return false;

        // This also replaces channel 10's finish listener, so whichever channel finishes first
        // closes the one dialog both share.
        payChannel.setOnBasePayFinish(new PayFinishListener() {
            @Override
            public void onPayFinish(PayConfig payConfig) {

                if (promptDialog != null) promptDialog.dismiss();
            }
        });

        HashMap<String, String> payMap = PayConfig.toMap(payConfig);
        final PayConfig cfg = new PayConfig(payMap);

        cfg.setVersion(2);
        cfg.setPayType(10);

        // Confirm leads to channel 10 and cancel, set by initTertiaryPay, leads to channel 11, so
        // the dialog is a choice between the two.
        promptDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportOrderInfo( cfg, 10 );
            }
        });

        return true;
    }

    @Override
    public void pay(Activity act, PayConfig payConfig) {

        // The do-while(false) lets the uninitialised case leave with break and skip all routing
        // below.
        do {

            if (!isInited()) {
                // -2 is the same code used below when no routed channel is available.
                payConfig.setResultCode( -2 );
                onPayFinish(payConfig);
                break;
            }

            final PayConfig cfg = payConfig;
            final PromptDialog promptDialog = createPayDialog(payConfig);
            // Both init methods run, with no short-circuit, so each ready channel gets its
            // listener even when the other one fails.
            boolean okTertiary = initTertiaryPay(promptDialog, cfg);
            boolean okSecondary = initSecondaryPay(promptDialog, cfg);

            // The debug message carries both readiness flags so the chosen branch can be traced in
            // the log.
            String msg = StringDecoder2.decode( new byte[]{} ,248 ) + okTertiary + StringDecoder2.decode( new byte[]{} ,245 ) + okSecondary;
            AppLogger.logDebugMessage(StringDecoder.decode( new byte[]{} ,148 ), msg);

            // The dialog is shown only when both channels are ready, since each of its two buttons
            // needs a working channel.
            if (okTertiary && okSecondary) {

                promptDialog.show();

                // The analytics event is sent only if PayManager already holds non-empty temporary
                // order info; otherwise the dialog is shown with no event.
                HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
                if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    HashMap<String, Object> params = new HashMap<>();
                    String deviceId = DeviceInfoHelper.getDeviceId();
                    params.put(StringDecoder2.decode(new byte[]{}, 191), deviceId);
                    String vendorId = DeviceInfoHelper.getVendorId();
                    params.put(StringDecoder2.decode(new byte[]{}, 242), vendorId);
                    Object orderId = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 106));
                    params.put(StringDecoder2.decode(new byte[]{}, 66), orderId);
                    Object payType = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 178));
                    params.put(StringDecoder.decode(new byte[]{}, 83), payType);
                    Object payLine = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 237));
                    params.put(StringDecoder.decode(new byte[]{}, 23), payLine);
                    Object userId = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 137));
                    params.put(StringDecoder.decode(new byte[]{}, 87), userId);
                    Object billId = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 110));
                    params.put(StringDecoder2.decode(new byte[]{}, 223), billId);

                    // Extra fields arrive as a JSON string and are merged last, so any key they
                    // share with the fields above overwrites that field.
                    String extra = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 247));
                    if (extra != null && extra.length() > 0) {
                        try {
                            HashMap<String, String> extraMap = PrefsHelper.parseJsonMap(extra);
                            params.putAll(extraMap);
                        } catch (Exception e) {
                            String msgEx = StringDecoder.decode( new byte[]{} ,228 ) + e.toString();
                            AppLogger.logDebugMessage(StringDecoder.decode( new byte[]{} ,202 ), msgEx);
                        }
                    }

                    AnalyticsManager.getInstance().event( AppSdk.shared().getContext(), StringDecoder2.decode( new byte[]{} ,225 ) , params);
                }

            } else if (okTertiary || okSecondary) {

                // only one channel is available: hand the order straight to it
                int reportPayType = okTertiary ? 11 : 10;

                // The JSON carries the chosen channel's type, not the type in cfg: with okTertiary
                // false and okSecondary true, reportPayType is 10 and the JSON gets 10.
                String json = buildPayJson( cfg, reportPayType );
                PayBridge.startPay( json );
            } else {
                // No routed channel is ready, so the order fails with the same -2 used for an
                // uninitialised channel.
                payConfig.setResultCode( -2 );
                onPayFinish(payConfig);
            }
        } while (false);
    }

    /**
     * Builds the order that PayBridge receives from the config's name, status, body, path, sign
     * and token plus the given pay type.
     */
    public final String buildPayJson(PayConfig cfg, int payType)
    {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put( StringDecoder2.decode( new byte[]{} ,40 ), cfg.getPayName());
            jsonObj.put( StringDecoder2.decode( new byte[]{} ,79 ), cfg.getPayStatus());
            jsonObj.put( StringDecoder2.decode( new byte[]{} ,223 ), cfg.getPayBody());
            jsonObj.put( StringDecoder2.decode( new byte[]{} ,156 ), payType);
            jsonObj.put( StringDecoder.decode( new byte[]{} ,117 ), cfg.getPayPath());
            jsonObj.put( StringDecoder2.decode( new byte[]{} ,143 ), cfg.getPaySign());
            jsonObj.put( StringDecoder2.decode( new byte[]{} ,109 ), cfg.getPayToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Ends the payment from the dialog's continue or finish image: sends the analytics event when
     * order info exists, then reports result code 2 and closes the dialog.
     */
    public final void finishPay(PayConfig payConfig, PromptDialog promptDialog)
    {
        AppLogger.logDebug(StringDecoder2.decode( new byte[]{} ,96 ),StringDecoder.decode( new byte[]{} ,144 ));

        HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
        // The event uses the temporary order info in PayManager, not the given PayConfig, so an
        // empty or missing map sends no event but the payment still ends.
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            String deviceId = DeviceInfoHelper.getDeviceId();
            params.put(StringDecoder.decode( new byte[]{} ,244 ), deviceId);
            String vendorId = DeviceInfoHelper.getVendorId();
            params.put(StringDecoder.decode( new byte[]{} ,198 ), vendorId);
            Object orderId = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,41 ));
            params.put(StringDecoder.decode( new byte[]{} ,199 ), orderId);
            Object payType = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,114 ));
            params.put(StringDecoder2.decode( new byte[]{} ,202 ), payType);
            Object payLine = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,41 ));
            params.put(StringDecoder.decode( new byte[]{} ,161 ), payLine);
            Object userId = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,85 ));
            params.put(StringDecoder2.decode( new byte[]{} ,227 ), userId);
            Object billId = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,200 ));
            params.put(StringDecoder2.decode( new byte[]{} ,41 ), billId);
            Object channelId = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,107 ));
            params.put(StringDecoder.decode( new byte[]{} ,207 ), channelId);

            String extra = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,131 ));
            if (extra != null && extra.length() > 0) {
                try {
                    HashMap<String, String> extraMap = PrefsHelper.parseJsonMap(extra);
                    params.putAll(extraMap);
                } catch (Exception e) {
                    String msgEx = StringDecoder2.decode( new byte[]{} ,242 ) + e.toString();
                    AppLogger.logDebugMessage(StringDecoder2.decode( new byte[]{} ,194 ), msgEx);
                }
            }

            AnalyticsManager.getInstance().event( AppSdk.shared().getContext(), StringDecoder2.decode( new byte[]{} ,219 ) , params);
        }

        // Code 2 is set whether or not an event was sent, and before the dialog is dismissed.
        payConfig.setResultCode( 2 );
        onPayFinish(payConfig);

        // promptDialog is used without a null check, so a dialog must be passed in.
        promptDialog.dismiss();
    }

    /**
     * Hands an order built from cfg to PayManager.orderPay and then reports it to analytics;
     * payType is the routed channel, 10 or 11, passed in by the button that was pressed.
     */
    public static void reportOrderInfo(PayConfig cfg, int payType)
    {
        HashMap<String, Object> order2 = new HashMap<>();
        String payName = cfg.getPayName();
        order2.put(StringDecoder2.decode( new byte[]{} ,245 ), payName);
        Integer payStatus = cfg.getPayStatus();
        order2.put(StringDecoder2.decode( new byte[]{} ,93 ), payStatus);
        String payBody = cfg.getPayBody();
        order2.put(StringDecoder2.decode( new byte[]{} ,23 ), payBody);
        Integer payType2 = cfg.getPayType();
        order2.put(StringDecoder2.decode( new byte[]{} ,207 ), payType2);
        String paySign = cfg.getPaySign();
        order2.put(StringDecoder.decode( new byte[]{} ,100 ), paySign);
        String payToken = cfg.getPayToken();
        order2.put(StringDecoder2.decode( new byte[]{} ,242 ), payToken);
        HashMap<String, String> extras = cfg.getExtras();
        // Extras are copied after the fixed fields, so an extra with the same key replaces that
        // fixed field in the order sent to orderPay.
        if (extras != null && !extras.isEmpty()) {
            for (String key : extras.keySet()) {
                order2.put(key, extras.get(key));
            }
        }
        PayManager.getInstance().orderPay(order2);

        // The temporary order info is read only after orderPay returns, so the event sees the map
        // as it stands after that call.
        HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            String deviceId = DeviceInfoHelper.getDeviceId();
            params.put(StringDecoder2.decode( new byte[]{} ,25 ), deviceId);
            String vendorId = DeviceInfoHelper.getVendorId();
            params.put(StringDecoder2.decode( new byte[]{} ,105 ), vendorId);
            Object orderId = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,100 ));
            params.put(StringDecoder2.decode( new byte[]{} ,211 ), orderId);
            Object payType3 = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,38 ));
            params.put(StringDecoder2.decode( new byte[]{} ,133 ), payType3);
            Object payLine = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,157 ));
            params.put(StringDecoder2.decode( new byte[]{} ,78 ), payLine);
            Object userId = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,192 ));
            params.put(StringDecoder2.decode( new byte[]{} ,217 ), userId);
            Object billId = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,69 ));
            params.put(StringDecoder.decode( new byte[]{} ,86 ), billId);

            // The channel type is added as a string, separate from the pay type copied out of the
            // order info just above.
            String payTypeStr = String.valueOf(payType);
            params.put(StringDecoder2.decode( new byte[]{} ,212 ), payTypeStr);

            // A parse failure of these extras is logged, and the event below is still sent.
            String extra = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,64 ));
            if (extra != null && extra.length() > 0) {
                try {
                    HashMap<String, String> extraMap = PrefsHelper.parseJsonMap(extra);
                    params.putAll(extraMap);
                } catch (Exception e) {
                    String msgEx = StringDecoder.decode( new byte[]{} ,72 ) + e.toString();
                    AppLogger.logDebugMessage(StringDecoder.decode( new byte[]{} ,35 ), msgEx);
                }
            }

            AnalyticsManager.getInstance().event( AppSdk.shared().getContext(), StringDecoder.decode( new byte[]{} ,249 ), params);
        }
    }

    // returns null when the dialog has no window
    public final PromptDialog createPayDialog(PayConfig cfg)
    {
        // Held in a final local so the click listeners built below can use the config after this
        // method returns.
        final PayConfig payConfig = cfg;
        final PromptDialog promptDialog = new PromptDialog(AppSdk.shared().getContext(), cfg.getPayStatus(), cfg.getPayBody());
        // Non-cancelable, so the dialog closes only through the dismiss calls wired to its buttons
        // and the channel finish listeners.
        promptDialog.setCancelable(false);
        promptDialog.setTitle( StringDecoder.decode( new byte[]{} ,250 ) );

        if (promptDialog.getWindow() == null) return null;
        // The close image is looked up by resource name and type in the app's package, so the
        // dialog works with any layout that has a view of that name.
        ImageView ivFinish = (ImageView)promptDialog.getWindow().findViewById(AppSdk.shared().getContext().getResources().getIdentifier( StringDecoder2.decode( new byte[]{} ,35 ), StringDecoder2.decode( new byte[]{} ,232 ), DeviceInfoHelper.getPackageName()));

        // A layout with this image gets a handler that reports the event and ends with code 2; a
        // layout without it is wired through the two other images in the else branch.
        if (ivFinish != null) {
            ivFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same event fields as finishPay, but done inline here, and this event name is
                    // sent instead of finishPay's.
                    HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
                    if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                        HashMap<String, Object> params = new HashMap<>();
                        String deviceId = DeviceInfoHelper.getDeviceId();
                        params.put(StringDecoder.decode( new byte[]{} ,107 ), deviceId);
                        String vendorId = DeviceInfoHelper.getVendorId();
                        params.put(StringDecoder2.decode( new byte[]{} ,224 ), vendorId);
                        Object orderId = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,255 ));
                        params.put(StringDecoder2.decode( new byte[]{} ,97 ), orderId);
                        Object payType = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,91 ));
                        params.put(StringDecoder.decode( new byte[]{} ,228 ), payType);
                        Object payLine = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,31 ));
                        params.put(StringDecoder2.decode( new byte[]{} ,138 ), payLine);
                        Object userId = orderTempInfo.get(StringDecoder2.decode( new byte[]{} ,105 ));
                        params.put(StringDecoder.decode( new byte[]{} ,154 ), userId);
                        Object billId = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,25 ));
                        params.put(StringDecoder2.decode( new byte[]{} ,247 ), billId);
                        Object channelId = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,19 ));
                        params.put(StringDecoder2.decode( new byte[]{} ,25 ), channelId);

                        String extra = orderTempInfo.get(StringDecoder.decode( new byte[]{} ,188 ));
                        if (extra != null && extra.length() > 0) {
                            try {
                                HashMap<String, String> extraMap = PrefsHelper.parseJsonMap(extra);
                                params.putAll(extraMap);
                            } catch (Exception e) {
                                String msgEx = StringDecoder.decode( new byte[]{} ,104 ) + e.toString();
                                AppLogger.logDebugMessage(StringDecoder.decode( new byte[]{} ,185 ), msgEx);
                            }
                        }

                        AnalyticsManager.getInstance().event( AppSdk.shared().getContext(), StringDecoder2.decode( new byte[]{} ,1 ), params);
                    }

                    // Ends with code 2 and then closes the dialog, the same end result as
                    // finishPay.
                    payConfig.setResultCode( 2 );
                    onPayFinish(payConfig);

                    promptDialog.dismiss();
                }
            });
        } else {
            // Both images are looked up in the layout; a view not found is left without a handler,
            // and each one found ends the payment through finishPay.
            ImageView ivContinue = (ImageView)promptDialog.getWindow().findViewById(AppSdk.shared().getContext().getResources().getIdentifier( StringDecoder.decode( new byte[]{} ,173 ), StringDecoder2.decode( new byte[]{} ,118 ), DeviceInfoHelper.getPackageName()));
            ImageView ivFinish2 = (ImageView)promptDialog.getWindow().findViewById(AppSdk.shared().getContext().getResources().getIdentifier( StringDecoder2.decode( new byte[]{} ,47 ), StringDecoder2.decode( new byte[]{} ,232 ), DeviceInfoHelper.getPackageName()));
            AppLogger.logDebug(StringDecoder.decode( new byte[]{} ,76 ), StringDecoder2.decode( new byte[]{} ,151 ));
            if (ivContinue != null) {
                ivContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishPay(payConfig, promptDialog);
                    }
                });
            }
            if (ivFinish2 != null) {
                ivFinish2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishPay(payConfig, promptDialog);
                    }
                });
            }
        }

        // The progress value is the config's pay amount, set after the button wiring and just
        // before the dialog is returned.
        promptDialog.setProgress(cfg.getPayAmount());

        return promptDialog;
    }
}
