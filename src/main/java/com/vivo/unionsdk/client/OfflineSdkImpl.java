/*
 * Implements the client without the online ConfigManager path, using LoginManager for accounts,
 * VivoPayManager for payments, a MissOrderManager for unfinished orders and PayReporter for event
 * reports. initSdk must run first in the main process, because it stores the context, appId and
 * start time that exit, jumpTo, queryOrderResult and registerOrderResultEventHandler later read.
 * Several features answer at once with fixed values instead of doing work. Real-name status is
 * fetched over the network through DataLoader, with a local parser and listener that turn the JSON
 * into a RealNameResult and then into callback calls.
 */
package com.vivo.unionsdk.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.sdkplugin.missorder.MissOrderManager;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.login.LoginManager;
import com.vivo.unionsdk.n.VivoPayManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.request.DataLoadListener;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.ResponseData;
import com.vivo.unionsdk.sign.WebCookies;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineSdkImpl extends BaseSdkClient {
    /**
     * Set only by initSdk in the main process, then used as the appId for miss-order requests and
     * uploads.
     */
    private String appId;
    /**
     * The initSdk context, which stays null in a secondary process or before initSdk runs.
     */
    private Context context;
    /**
     * Stays null until registerOrderResultEventHandler runs in the main process, and the order
     * methods check it first.
     */
    private MissOrderManager missOrderHelper;
    /**
     * Epoch milliseconds of the main-process initSdk, later used to compute the play time on exit.
     */
    private long initTime;

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        // nothing to do
    }

    @Override
    public void exit(final Activity currentActivity, final VivoExitCallback exitCallback) {
        // Returns silently when either argument is null, so no dialog is shown and no callback
        // fires.
        if (currentActivity == null || exitCallback == null) {
            return;
        }
        // Neither the back key nor an outside touch can close this dialog, so it ends only through
        // its two buttons, firing exactly one of onExitCancel or onExitConfirm.
        AlertDialog dialog = new AlertDialog.Builder(currentActivity).setTitle(StringDecoder2.decodeString(new byte[]{},  2))
                .setNegativeButton(StringDecoder.decodeString(new byte[]{},  250), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        exitCallback.onExitCancel();
                    }
                }).setPositiveButton(StringDecoder.decodeString(new byte[]{},  196), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        exitCallback.onExitConfirm();
                        // The pending order in VivoPayManager is cleared only on confirm, after
                        // the callback has already run.
                        VivoPayManager.getInstance().clearOrder();
                        exitGame();
                    }

                    // Reports the exit time and how long the game ran since init
                    private void exitGame() {
                        // Example: initTime 1,000,000 and confirm at 1,600,000 gives a reported
                        // gameTime of 600000 ms; if the main-process initSdk never ran, initTime
                        // is 0 and gameTime equals the current epoch time.
                        long gameTime = System.currentTimeMillis() - initTime;

                        HashMap<String, String> params = new HashMap<>();
                        params.put(StringDecoder.decodeString(new byte[]{},  98), String.valueOf(System.currentTimeMillis()));
                        params.put(StringDecoder2.decodeString(new byte[]{},  201), StringDecoder2.decodeString(new byte[]{},  239));
                        params.put(StringDecoder.decodeString(new byte[]{},  62), String.valueOf(gameTime));

                        // context must have been set by initSdk, because getPackageName is called
                        // on it directly.
                        PayReporter.reportMapWithSource(params, context, 1, context.getPackageName(), null);
                    }
                }).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * Holds the two integers read from the real-name response, and its private constructor means
     * only the parser in getRealNameInfo creates it.
     */
    public static class RealNameResult extends ResponseData {
        public int resultCode;
        public int realNameFlag;

        private RealNameResult() {}

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setRealNameFlag(int realNameFlag) {
            this.realNameFlag = realNameFlag;
        }

        public int getRealNameFlag() {
            return realNameFlag;
        }

        public boolean isSuccess() {
            // Both conditions must hold: resultCode 200 with realNameFlag -1 fails, and so does
            // resultCode 500 with realNameFlag 1.
            return (resultCode == 200 && realNameFlag != -1);
        }
    }
    
    @Override
    public void getRealNameInfo(final Activity activity, final VivoRealNameInfoCallback callback) {
        // 实名化接口
        HashMap<String, String> params = new HashMap<>();
        // Both request values come from the PayParams parsed out of Constants2.downloadInfo, its
        // order number and its description, each under its own fixed key.
        PayParams payParamsResult = WebCookies.parseDownloadInfo(Constants2.downloadInfo);
        String orderNumber = payParamsResult.getOrderNo();
        params.put(StringDecoder.decodeString(new byte[]{},  242), orderNumber);
        String userFlag = payParamsResult.getDescription();
        params.put(StringDecoder.decodeString(new byte[]{},  235), userFlag);
        // Shared account parameters are added to the same map before it is sent.
        UrlHelpers.appendAccountGeneralParams(activity, params);

        DataLoadListener dataLoadListener = new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(ResponseData data) {
                // The cast holds because the parser passed to the same loadData call returns a
                // RealNameResult.
                RealNameResult result = (RealNameResult) data;
                int realNameFlag = result.getRealNameFlag();

                if (result.isSuccess()) {
                    // The first argument is always true on this path, and the flag is passed as
                    // parsed.
                    callback.onGetRealNameInfoSucc(true, realNameFlag);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }

            @Override
            public void onDataLoadFailed(RequestError error) {
                // A transport failure and a rejected result both end in the same
                // onGetRealNameInfoFailed call.
                callback.onGetRealNameInfoFailed();
            }
        };
        DataParser dataParser = new DataParser() {
            @Override
            public boolean ignorResultCodeCheck() {
                // The loader is told to skip its own result-code check, so
                // RealNameResult.isSuccess alone decides the outcome.
                return true;
            }

            @Override
            public ResponseData parseData(JSONObject jsonObject) {
                RealNameResult result = new RealNameResult();

                int resultCode = JsonParser.getInt(jsonObject, StringDecoder.decodeString(new byte[]{},  6));
                result.setResultCode(resultCode);

                int realNameFlag = JsonParser.getInt(jsonObject, StringDecoder2.decodeString(new byte[]{},  138));
                result.setRealNameFlag(realNameFlag);

                return result;
            }
        };
        // The request goes to a fixed endpoint with the assembled params, and its answer reaches
        // the callback only through the listener and parser above.
        DataLoader.loadData(StringDecoder.decodeString(new byte[]{},  224), params, dataLoadListener, dataParser);
    }

    @Override
    public PayParams getUserInfo(String fromSource) {
       // fromSource is ignored here, and the user info always comes from LoginManager.
       return LoginManager.getInstance().getUserInfo();
    }
    
    @Override
    public void initSdk(Context context, final String appId, Map<String, String> gameServerInfo, SdkInitCallback initCallback, InitCallback callback) {
        // The base class runs first so that notMainProcess and configInfo are already in place
        // when they are read.
        super.initSdk(context, appId, gameServerInfo, initCallback, callback);
        if (notMainProcess) {
            LOG.d(StringDecoder.decodeString(new byte[]{},  5), StringDecoder2.decodeString(new byte[]{},  31));
        } else {
            // In the main process the order is LoginManager init, then storing context and appId,
            // then PluginRegistry init with that stored context, then the timestamped start
            // report.
            LoginManager.getInstance().init(context, configInfo);
            this.context = context;
            this.appId = appId;
            PluginRegistry.getInstance().init(this.context);

            // The same timestamp is both reported now and later subtracted from the exit time in
            // exitGame.
            this.initTime = System.currentTimeMillis();


            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decodeString(new byte[]{},  227), String.valueOf(initTime));
            params.put(StringDecoder2.decodeString(new byte[]{},  170), StringDecoder2.decodeString(new byte[]{},  189));
            params.put(StringDecoder2.decodeString(new byte[]{},  169), StringDecoder.decodeString(new byte[]{},  143));

            PayReporter.reportMapWithSource(params, this.context, 1, this.context.getPackageName(), null);
        }
    }
    
    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        // The jump type is ignored and only a fixed short toast is shown, using the context stored
        // by initSdk.
        Toast.makeText(context, StringDecoder2.decodeString(new byte[]{},  178), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void login(final Activity activity) {
        // Login runs off the UI thread in a LoginWorker that receives this instance along with the
        // activity.
        ThreadUtils.runOnWorkerThread(new LoginWorker(this, activity));
    }
    
    @Override
    public void payNowV2( Activity activity, VivoPayInfo info, VivoPayCallback callback, int productCode) {
        // The product code is passed to VivoPayManager unchanged.
        VivoPayManager.getInstance().startPayWithMode(activity, info, callback, productCode);
    }

    @Override
    public void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        VivoPayManager.getInstance().startPay(activity, info, callback);
    }

    @Override
    public void queryOrderResult(final String transNo) {
        // Throws until registerOrderResultEventHandler has created the helper in the main process.
        if (null == missOrderHelper) {
            throw new RuntimeException(StringDecoder2.decodeString(new byte[]{},  5));
        }
        // The request is only posted to the UI thread, and the event below is reported right away
        // without waiting for it.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                missOrderHelper.requestMissOrders(transNo, appId);
            }
        });
        PayReporter.reportEvent(context, StringDecoder.decodeString(new byte[]{},  26));

    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        // Always answers with the fixed status 3 and queries nothing.
        callback.onReceivedVibrateStatus(3);
    }


    @Override
    public void recharge(Activity activity, VivoRechargeInfo info, VivoPayCallback callback) {
        // Always answers at once with code -11 and null data, without starting a recharge.
        callback.onVivoPayResult(-11, null);
    }


    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        LoginManager.getInstance().registerCallback(activity, callback);
    }
    
    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler) {
        // context is set only by main-process initSdk, so this throw is reached before the
        // notMainProcess check whenever initSdk has not stored a context.
        if (this.context == null) {
            throw new RuntimeException(StringDecoder.decodeString(new byte[]{},  48));
        }
        if (notMainProcess) {
            return;
        }
        // Each call builds a new manager that replaces the previous one, and it uses the stored
        // context rather than the context parameter.
        missOrderHelper = new MissOrderManager(this.context, handler);
        // Registering a handler also switches VivoPayManager into test mode.
        VivoPayManager.getInstance().setTestMode(true);
    }
    
    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        // A null handler throws, while any other handler is told at once that the feature is off,
        // with the fixed code 4.
        if (null == handler) {
            throw new RuntimeException(StringDecoder2.decodeString(new byte[]{},  95));
        }
        handler.onSecretaryEnable(false, 4);
    }
    
    @Override
    public void reportOrderComplete(final List<String> transNos, boolean isSuccess) {
        // Does nothing until a miss-order helper exists, and no event is reported in that case.
        if (null == missOrderHelper) {
            return;
        }
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                missOrderHelper.uploadOrderInfo(transNos, appId);
            }
        });
        // Joins the numbers with a fixed separator, so ["a", "b"] becomes "a", separator, "b", and
        // an empty list yields an empty string.
        final StringBuilder transNoBuilder = new StringBuilder();
        for (int i = 0; i < transNos.size(); i++) {
            String item = transNos.get(i);
            transNoBuilder.append(item);
            if (i < transNos.size() - 1) {
                transNoBuilder.append(StringDecoder2.decodeString(new byte[]{},  28));
            }
        }
        // This cache check runs on the calling thread while the upload is only posted, so it may
        // run before the upload.
        boolean isCached = missOrderHelper.hasCachedTransNo(transNos);
        // An empty joined string, such as from an empty list, skips the report.
        if (!TextUtils.isEmpty(transNoBuilder.toString())) {
            // The event's middle value is picked by isCached, and the joined numbers are sent as
            // the last value.
            PayReporter.reportEvent(context, StringDecoder2.decodeString(new byte[]{},  63),
                                    isCached ? StringDecoder2.decodeString(new byte[]{},  168) : StringDecoder2.decodeString(new byte[]{},  144),
                                    transNoBuilder.toString());
        }
    }

    @Override
    public void requestCommunityInfo( VivoCommunityCallback callback) {
        // Always answers false with two empty strings and makes no request.
        callback.onCommunityResult(false, "", "");
    }
}
