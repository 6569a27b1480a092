/*
 * Connects the app's payment framework to the vivo union SDK. init registers listeners, starts
 * account login, schedules a 200 ms poll whose stop triggers a second login attempt, and loads fee
 * info. pay stores the PayConfig as the current order, and an OrderSubmitter either starts a login
 * when no id is stored or signs a parameter map and calls payV2 after 500 ms. Results return
 * through payCallback, onActivityResult, the missed-order handler and orderListener; these write
 * result codes onto the current order and end in onPayFinish. The isPaying, isLogin and isPay
 * flags are shared across these callbacks, and transaction numbers stay in DataSyncManager until
 * the order is reported complete.
 */
package com.vivo.pay;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.remoteconfig.SplashConfig;
import app.analytics.AppSdk;
import app.core.msg.MessageDispatcher;
import app.callback.result.AccountListener;
import app.cache.util.AppLogger;
import app.cache.util.MmkvStore;
import app.cache.util.PrefsHelper;
import app.process.ProcessUtils;
import app.model.Record;
import app.model.Request2;
import app.model.Response2;
import app.model.Tag;
import app.login.helper.ActivityHook;
import app.login.helper.LoginTipDialog;
import com.vivo.unionsdk.sign.ParamSigner;
import app.login.helper.PollTask;
import app.callback3.Callback2;
import app.login.hook.model.LoginManager;
import app.device2.AppSession;
import app.device2.DataSyncManager;
import app.device2.PayConfig;
import app.device2.PayManager2;
import app.device2.XmlConfig;
import app.crash.callback.ResultCallback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.google.start.IStart;
import com.device.info.DeviceInfoHelper;
import com.paychannel.PayChannel;
import com.talmetec.hub.AnalyticsManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPayChannel extends PayChannel {
    public static final String channelName = null;
    public static final String channelId = null;
    /**
     * Returned unchanged by getPayType and getPayAttribute; the base class reads these through the
     * overrides.
     */
    public static final int PAY_TYPE = 107;
    public static final int PAY_ATTRIBUTE = 3;

    /**
     * Set to true at the start of pay and cleared in onPayFinish. onResume relies on it to close
     * an order that is still open one second after the app returns to the foreground.
     */
    private Boolean isPaying = false;//判断是否正在支付
    /**
     * Holds the order passed to the most recent pay call on an initialized channel. Every result
     * path reaches it through getCurrentOrder, and it stays null until such a call.
     */
    private PayConfig mPayInfo = null;

    /**
     * Counts onResume calls; only the first resume schedules the delayed missed-order query.
     */
    private int mOnResumeCount = 0;    //第一次打开
    private LoginTipDialog loginTipDialog;
    private PollTask pollTask;     // 轮询任务
    private ScheduledExecutorService scheduler;    // 调度线程池
    /**
     * Set by the login success and cancel callbacks. It is read 15 seconds after tryLogin starts a
     * vivo login, to decide whether to start the login again.
     */
    private boolean isLogin;
    /**
     * Marks an order waiting for login. submitOrder sets it when no id is stored, and a later
     * successful login clears it and submits a fresh order.
     */
    private boolean isPay;
    {
        // Instance initializers run before the constructor body, so the scheduler and poll task
        // already exist when init calls startOrderPolling.
        scheduler = Executors.newScheduledThreadPool(1);
        pollTask = new PollTask();
        scheduler = Executors.newScheduledThreadPool(1);
    }


    @Override
    public String getFeeInfoFileName() {
        // The base class uses this name when initFeeInfo loads the fee table that getFeeInfo2
        // later returns.
        return StringDecoder2.decodeString(new byte[]{}, 225);
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    @Override
    public boolean init(Context context) {
        // A context that is not an IStart only loads fee info and skips all SDK setup. The full
        // setup runs on the first call with an IStart context.
        if (!(context instanceof IStart)) {
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            }
            return false;
        }

        if (isInited()) {
            return true;
        }

        // The flag is set before setup, so a second call returns true early even if initFeeInfo
        // failed the first time. For example, a first call returning false followed by a second
        // call still yields true.
        mIsInited = true;
        isPay = false;
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 131), StringDecoder.decodeString(new byte[]{}, 75));

        // orderListener is registered here, before any order can be placed, so it can see sync
        // results for the transaction numbers that payCallback stores.
        DataSyncManager.getInstance().registerListener(orderListener);

        ActivityHook.hookActivityDelayed(AppSdk.shared().getActivity());
        LoginManager.getInstance().initSdk(context);
        fetchChannelInfo();
        initSdk(AppSdk.shared().getApplication());
        startAccountLogin();
        startOrderPolling();
        exitProcess();
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    /**
     * Runs once AppSdk reports ready. Marking the poll task done is the only place in this class
     * where the poll is ended, and the stop listener that calls tryLogin is attached to that same
     * task.
     */
    private AppSdk.ReadyCallback initListener = new AppSdk.ReadyCallback() {
        @Override
        public void onResult(int i) {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 9), StringDecoder.decodeString(new byte[]{}, 56));
            getPollTask().setDone(true);
        }
    };

    /**
     * Registers the ready callback and then starts pollTask right away with a 200 ms gap between
     * runs. The future is handed to the task, and tryLogin is set as the action for when polling
     * stops.
     */
    private void startOrderPolling() {

        AppSdk.shared().whenReady(initListener);

        // 开始轮询
        ScheduledFuture<?> future = scheduler.scheduleWithFixedDelay(pollTask, 0, 200, TimeUnit.MILLISECONDS);
        pollTask.setFuture(future);

        // 轮询结束后，再请求登录
        pollTask.setStopListener(new PollTask.StopListener() {
            @Override
            public void onStop() {
                tryLogin();
            }
        });
    }

    /**
     * 登记并分发事件
     *
     * @param msg  事件
     * @param code 事件码
     */
    public void postPayEvent(String msg, int code) {
        Tag tag = new Tag(msg, code);
        AppSession.getInstance().addListener(tag);
        AppSession.getInstance().dispatch(tag);
    }

    public VivoPayChannel() {
    }

    /**
     * Maps vivo result codes onto the order. 0 gives result 0 and stores the transaction, -1 gives
     * 2, -100 only queries missed orders, and any other code gives 1. For example, resultCode 3
     * sets result 1 and finishes the order.
     */
    private VivoPayCallback payCallback = new VivoPayCallback() {

        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {

            // orderResultInfo may be null, so every read of it here and below falls back to an
            // empty or fixed string.
            String temp = StringDecoder2.decodeString(new byte[]{}, 75) + (orderResultInfo != null ? orderResultInfo.getCpOrderNumber() : "") + StringDecoder2.decodeString(new byte[]{}, 69) + resultCode;
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 74), temp);


            if (resultCode == 0) {
                //支付成功
                getCurrentOrder().setResultCode(0);
                getCurrentOrder().setResultMessage(StringDecoder.decodeString(new byte[]{}, 29));

                String temp2 = StringDecoder2.decodeString(new byte[]{}, 91) + getCurrentOrder().getOrderNo();
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 234), temp2);

                String transNo;
                if (orderResultInfo != null) {
                    transNo = orderResultInfo.getTransNo();
                } else {
                    transNo = "";
                }

                // The transaction number and the Response2 that pairs it with the app's order
                // number stay in DataSyncManager. orderListener later looks the pair up to report
                // the order complete.
                DataSyncManager.getInstance().addValue(StringDecoder2.decodeString(new byte[]{}, 103), transNo);


                Response2.Response2Builder builder = new Response2.Response2Builder();
                builder.withContent(transNo);
                builder.withHeader(getCurrentOrder().getOrderNo());
                Response2 response2 = builder.build();
                DataSyncManager.getInstance().addListener(StringDecoder.decodeString(new byte[]{}, 164), response2);


            } else if (resultCode == -1) {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 204), StringDecoder.decodeString(new byte[]{}, 122) + (orderResultInfo != null ? orderResultInfo.getProductPrice() : StringDecoder2.decodeString(new byte[]{}, 196)));

                getCurrentOrder().setResultCode(2);
                getCurrentOrder().setResultMessage(StringDecoder.decodeString(new byte[]{}, 159));

            } else if (resultCode == -100) {// 查询订单
                // Returning here skips onPayFinish, so isPaying stays true and the current order
                // stays open while the missed-order query runs.
                queryMissOrder();
                return;
            } else { // 支付失败
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 112), StringDecoder2.decodeString(new byte[]{}, 63) + (orderResultInfo != null ? orderResultInfo.getProductPrice() : StringDecoder2.decodeString(new byte[]{}, 175)));

                getCurrentOrder().setResultCode(1);
                getCurrentOrder().setResultMessage(StringDecoder.decodeString(new byte[]{}, 87));
            }

            onPayFinish(getCurrentOrder());
        }

    };


    /**
     * Starts the account login with the current activity. The three callbacks below drive the
     * login event, the real-name check, the stored id and any order waiting for login.
     */
    private void startAccountLogin() {
        Activity activity = AppSdk.shared().getActivity();
        LoginManager.getInstance().login(activity, new AccountListener() {
            @Override
            public void onVivoAccountLogin(String sId, String openId, String token) {
                // Set even when openId or token is empty, so the 15-second retry in tryLogin does
                // not fire after any success callback.
                isLogin = true;
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {

                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 134), StringDecoder2.decodeString(new byte[]{}, 167));
                    AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder2.decodeString(new byte[]{}, 186));

                }
                postPayEvent(StringDecoder2.decodeString(new byte[]{}, 149), 0);
                triggerQueryRealName();
                // Stores openId in MMKV. The stored value is written even when openId is empty.
                saveOrderId(openId);
                // Resubmits an order that submitOrder parked while no id was stored. A new
                // OrderSubmitter produces a fresh cpOrderNo.
                if (isPay) {
                    isPay = false;
                    OrderSubmitter submitter = new OrderSubmitter();
                    submitter.submitOrder();
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                postPayEvent(StringDecoder2.decodeString(new byte[]{}, 171), 1);
                isLogin = true;
                if (loginTipDialog == null) {
                    loginTipDialog = new LoginTipDialog(AppSdk.shared().getContext());
                }
                loginTipDialog.setListener(accountListener);
                loginTipDialog.show();
            }

            @Override
            public void onVivoAccountLogout(int i) {
                postPayEvent(StringDecoder2.decodeString(new byte[]{}, 0), 1);
            }
        });
    }

    /**
     * Used as the login tip dialog's listener. Success finishes all activities and kills the
     * process, and failure logs, sends an analytics event and starts the vivo login again.
     */
    private Callback2 accountListener = new Callback2() {
        @Override
        public void onSuccess() {
            ProcessUtils.finishAllAndKill(AppSdk.shared().getActivity());
        }

        @Override
        public void onFailure() {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 230), StringDecoder2.decodeString(new byte[]{}, 207));
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 223), StringDecoder2.decodeString(new byte[]{}, 211));
            AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder2.decodeString(new byte[]{}, 38));
            VivoUnionSDK.login(AppSdk.shared().getActivity());
        }
    };

    /**
     * Installs the permission-settings action and the exit-game action on PayManager2, then
     * registers the missed-order handler. Catching Throwable keeps a registration failure from
     * stopping init.
     */
    private void initSdk(Context context) {
        PrefsHelper.init(AppSdk.shared().getActivity());

        PayManager2.getInstance4().setPendingVivoAction(new Runnable() {
            @Override
            public void run() {
                triggerOpenPermissionSettings();
            }
        });

        PayManager2.getInstance4().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 162), StringDecoder2.decodeString(new byte[]{}, 219));
                // VivoUnionSDK.exit is posted to the UI thread because this runnable can be
                // invoked from any thread that PayManager2 uses.
                AppSdk.shared().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.exit(AppSdk.shared().getActivity(), new VivoExitCallback() {
                            @Override
                            public void onExitCancel() {
                                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 64), StringDecoder.decodeString(new byte[]{}, 189));
                            }

                            @Override
                            public void onExitConfirm() {
                                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 14), StringDecoder.decodeString(new byte[]{}, 35));
                                // The relogin action set by exitProcess kills the process itself,
                                // so this kill call only runs if no such action is present.
                                PayManager2.getInstance4().runReloginAction();
                                ProcessUtils.finishAllAndKill(AppSdk.shared().getActivity());
                            }
                        });
                    }
                });
            }
        });

        try {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 216), StringDecoder2.decodeString(new byte[]{}, 202));
            VivoUnionSDK.registerMissOrderEventHandler(context, new MissOrderEventHandler() {
                @Override
                public void process(List list) {
                    AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 75), StringDecoder.decodeString(new byte[]{}, 127) + list);
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    List<String> transNoList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 32), StringDecoder2.decodeString(new byte[]{}, 88) + ((OrderResultInfo) list.get(i)).getCpOrderNumber());


                            if (TextUtils.isEmpty(((OrderResultInfo) list.get(i)).getProductPrice())) {
                                continue;
                            }

                            List<XmlConfig.Item> feeInfoList = getFeeInfo2().getItems();
                            for (XmlConfig.Item fee : feeInfoList) {
                                if (fee.getIndex() == Integer.parseInt(((OrderResultInfo) list.get(i)).getProductPrice())) {
                                    PayConfig payObj = new PayConfig();
                                    payObj.setPayName(fee.getKey());
                                    payObj.setPayPath(fee.getGroup());
                                    payObj.setPayStatus(fee.getIndex());
                                    payObj.setPayBody(fee.getValue());
                                    payObj.setResultCode(0);
                                    PayManager2.getInstance4().deliverOrder(payObj);
                                }
                            }

                            // The transaction number is collected even when no fee item matched,
                            // so it is still reported complete below.
                            transNoList.add(((OrderResultInfo) list.get(i)).getTransNo());
                        }
                    }

                    AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 155), StringDecoder2.decodeString(new byte[]{}, 39) + transNoList.size());

                    // All collected numbers are reported in one call after the loop; an empty list
                    // is reported when every entry was skipped.
                    VivoUnionSDK.reportOrderComplete(transNoList, true);

                }
            });
        } catch (Throwable e) {
            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 235), StringDecoder2.decodeString(new byte[]{}, 63) + e);
        }
    }

    private void saveOrderId(String coid) {
        MmkvStore.getMMKV().putString(StringDecoder2.decodeString(new byte[]{}, 22), coid);
    }

    /**
     * Concatenates the formatted current time, the last three millisecond digits, four characters
     * of a formatted random value, the vendor id, the IMEI and, when present, the order's pay
     * sign, with decoded separators between them. For example, millis ending in 123 contribute
     * "123".
     */
    private String generateOrderNoString() {

        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decodeString(new byte[]{}, 167));
        long timeinmillis = System.currentTimeMillis();
        String str = String.valueOf(timeinmillis);
        String orderIdString = "";
        Date curDateStr = new Date(timeinmillis);
        orderIdString += formatter.format(curDateStr);
        orderIdString += str.substring(str.length() - 3, str.length());

        Random random = new Random();
        // Masking with 0xffffffffL turns the signed int into a non-negative long between 0 and
        // 4294967295 before it is formatted.
        orderIdString += String.format(StringDecoder2.decodeString(new byte[]{}, 25), random.nextInt() & 0xffffffffL)
                .substring(0, 4);
        orderIdString += StringDecoder2.decodeString(new byte[]{}, 144);
        orderIdString += DeviceInfoHelper.getVendorId();
        orderIdString += StringDecoder.decodeString(new byte[]{}, 68);
        orderIdString += DeviceInfoHelper.getImei();
        // getCurrentOrder is non-null here because every OrderSubmitter is created after pay has
        // set mPayInfo.
        if (!TextUtils.isEmpty(getCurrentOrder().getPaySign())) {
            orderIdString += StringDecoder.decodeString(new byte[]{}, 198);
            orderIdString += getCurrentOrder().getPaySign();
        }

        return orderIdString;
    }

    /**
     * Reads appId and appKey from PayManager2 and builds cpOrderNo when constructed. A new
     * instance is made for each attempt, so every attempt gets a fresh order number.
     */
    private class OrderSubmitter {
        OrderSubmitter() {
            PayManager2.getInstance4().trimPrefixedValue(StringDecoder.decodeString(new byte[]{}, 237));
            appKey = PayManager2.getInstance4().trimPrefixedValue(StringDecoder.decodeString(new byte[]{}, 100));

            cpOrderNo = generateOrderNoString();
            // Ids of 64 characters or more are cut to 60; a 70-character id becomes 60 characters,
            // while one of 63 characters is kept whole.
            if (cpOrderNo.length() >= 64) {
                cpOrderNo = cpOrderNo.substring(0, 60);
            }

            Double.parseDouble(formatNumber(getCurrentOrder().getPayStatus()));
            String orderPriceInfo = getCurrentOrder().getPayStatus() + "";
            String productName = getCurrentOrder().getPayBody();
            String productDesc = getCurrentOrder().getPayBody();
            vivoSignature = null;
        }

        private String vivoSignature;
        private String cpOrderNo;
        /**
         * Field initializers run before the constructor body, so appId is already set when the
         * constructor runs.
         */
        private String appId = PayManager2.getInstance4().trimPrefixedValue(StringDecoder.decodeString(new byte[]{}, 156));
        private String appKey;
        private ProgressDialog progressDialog;

        /**
         * Formats a price given in the smallest unit. Values 1 to 9 and 10 to 99 get their own
         * decoded prefixes; for 100 and above, 1234 splits into 12, 3 and 4 and becomes "12" plus
         * a separator plus "34". Zero and negative values return a fixed string.
         */
        private String formatNumber(int price) {

            if (price > 0 && price < 10) {
                return StringDecoder2.decodeString(new byte[]{}, 9) + price;

            } else if (price >= 10 && price < 100) {
                return StringDecoder2.decodeString(new byte[]{}, 107) + price;

            } else if (price >= 100) { //获取百位、十位、个位

                int celing = price / 100;
                int ten = (price % 100) / 10;
                int gen = price % 10;

                return celing + StringDecoder.decodeString(new byte[]{}, 151) + ten + gen;

            } else {
                return StringDecoder.decodeString(new byte[]{}, 235);
            }
        }

        /**
         * With no stored id, the order is parked through isPay and a vivo login starts. Otherwise
         * a progress dialog shows, and after 500 ms the signed pay request is built and sent.
         */
        public void submitOrder() {
            //获取用户id
            String recentlyOrderId = getStoredOrderId();
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 92), StringDecoder.decodeString(new byte[]{}, 150) + recentlyOrderId);
            if (TextUtils.isEmpty(recentlyOrderId)) {
                AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 242), StringDecoder.decodeString(new byte[]{}, 40));
                // The successful-login callback in startAccountLogin checks this flag and
                // resubmits the order.
                isPay = true;
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 6), StringDecoder.decodeString(new byte[]{}, 126));
                AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder.decodeString(new byte[]{}, 252));
                VivoUnionSDK.login(AppSdk.shared().getActivity());
            } else {

                progressDialog = ProgressDialog.show(AppSdk.shared().getContext(), StringDecoder.decodeString(new byte[]{}, 59), StringDecoder.decodeString(new byte[]{}, 230));
                // signKey is computed once before the delay. It goes into the signed map and is
                // also passed as the notify URL, so both carry the same value.
                String signKey = DeviceInfoHelper.encryptParam(StringDecoder2.decodeString(new byte[]{}, 103), StringDecoder2.decodeString(new byte[]{}, 225));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // The id is read again when the runnable fires, so a value stored during
                        // the 500 ms delay is used as the ext uid.
                        String mOpenId = getStoredOrderId();

                        // Holds the fields that are signed. They mirror the values set on
                        // VivoPayInfo below: app id, cpOrderNo, amount, body twice, signKey and
                        // the ext JSON.
                        HashMap<String, String> treeMap = new HashMap<String, String>();
                        treeMap.put(StringDecoder2.decodeString(new byte[]{}, 89), appId);
                        treeMap.put(StringDecoder.decodeString(new byte[]{}, 136), cpOrderNo);
                        treeMap.put(StringDecoder.decodeString(new byte[]{}, 142), "" + getCurrentOrder().getPayStatus());
                        treeMap.put(StringDecoder.decodeString(new byte[]{}, 58), getCurrentOrder().getPayBody());
                        treeMap.put(StringDecoder2.decodeString(new byte[]{}, 77), getCurrentOrder().getPayBody());
                        treeMap.put(StringDecoder.decodeString(new byte[]{}, 28), signKey);

                        JSONObject jsonObject = new JSONObject();
                        // A JSONException is only printed, so the map and the pay info still
                        // receive whatever fields were added before it.
                        try {
                            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 58), DeviceInfoHelper.getPrimaryExtField());
                            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 65), DeviceInfoHelper.getSecondaryExtField());
                            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 120), getCurrentOrder().getOrderNo());
                            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 97), getCurrentOrder().getPaySign());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        treeMap.put(StringDecoder.decodeString(new byte[]{}, 85), jsonObject.toString());
                        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 35), StringDecoder.decodeString(new byte[]{}, 69) + jsonObject.toString());
                        // The signature covers only this map. A change to a field on VivoPayInfo
                        // needs the same change here to keep the two matching.
                        vivoSignature = ParamSigner.sign(treeMap, appKey);
                        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder().setProductName(getCurrentOrder().getPayBody())
                                .setProductDesc(getCurrentOrder().getPayBody())
                                .setCpOrderNo(cpOrderNo)
                                .setNotifyUrl(signKey)
                                .setOrderAmount("" + getCurrentOrder().getPayStatus())
                                .setVivoSignature(vivoSignature)
                                .setAppId(appId)
                                .setExtInfo(jsonObject.toString())
                                .setExtUid(mOpenId)
                                .build();
                        AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 98), StringDecoder.decodeString(new byte[]{}, 243) + vivoPayInfo.toMapParams().toString());
                        // The outcome arrives in payCallback through getPayCallback.
                        VivoUnionSDK.payV2(AppSdk.shared().getActivity(), vivoPayInfo, getPayCallback());
                    }
                }, 500);
            }
        }
    }

    private VivoPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Ignores requests that are not cacheable. Otherwise it uses the record body as a transaction
     * number, looks up the stored Response2, reports its content complete and removes both stored
     * entries. When nothing is found it only logs.
     */
    private ResultCallback orderListener = new ResultCallback() {
        @Override
        public void onResult(Request2 request, Record record) {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 84), StringDecoder2.decodeString(new byte[]{}, 151) + request.isCacheable());
            if (!request.isCacheable()) {
                return;
            }

            String vivoTransNo = "";
            if (record != null) {
                // A null record leaves the lookup key as an empty string.
                vivoTransNo = record.getBody();
            }
            Response2 response2 = DataSyncManager.getInstance().findListener(StringDecoder.decodeString(new byte[]{}, 176), vivoTransNo);
            if (response2 != null) {

                String socid = response2.getContent();
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 119), StringDecoder.decodeString(new byte[]{}, 105));
                VivoUnionSDK.reportOrderComplete(Arrays.asList(socid), true);
                DataSyncManager.getInstance().removeValue(StringDecoder.decodeString(new byte[]{}, 162), socid);
                DataSyncManager.getInstance().removeListener(StringDecoder2.decodeString(new byte[]{}, 115), socid);
            } else {
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 199), StringDecoder.decodeString(new byte[]{}, 242));
            }
        }
    };

    /**
     * Builds an intent from decoded action, URI and extra strings, with the package name inserted
     * twice into the URI. PayManager2 runs this through the pending action installed in initSdk.
     */
    private void triggerOpenPermissionSettings() {
        Activity activity = AppSdk.shared().getActivity();
        Intent intent = new Intent(StringDecoder2.decodeString(new byte[]{}, 225));
        intent.setData(Uri.parse(StringDecoder.decodeString(new byte[]{}, 95) + activity.getPackageName() + StringDecoder2.decodeString(new byte[]{}, 70) + activity.getPackageName()));
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, 192), StringDecoder2.decodeString(new byte[]{}, 234));
        activity.startActivity(intent);
    }

    /**
     * Sends analytics with an authentication value and an age bucket. triggerQueryRealName passes
     * realNameType as age, and the age field is added only when it is positive.
     */
    private void triggerReportRealName(boolean authenticate, int age) {
        String temp = StringDecoder2.decodeString(new byte[]{}, 224);
        boolean isDebug = ProcessUtils.isOtherFeatureEnabled();
        // When not authenticated, the value changes from the default only if isOtherFeatureEnabled
        // is true, and that case also sends an extra event.
        if (authenticate == true) {
            temp = StringDecoder2.decodeString(new byte[]{}, 35);
        } else {
            if (isDebug) {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 220), StringDecoder.decodeString(new byte[]{}, 73));
                AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder2.decodeString(new byte[]{}, 148));
                temp = StringDecoder2.decodeString(new byte[]{}, 36);
            }
        }

        String ageString = StringDecoder2.decodeString(new byte[]{}, 192);

        // Age 20 selects the adult bucket, and age 12 selects the other bucket only when the
        // feature flag is set. Age 0 or below keeps the default.
        if (age >= 18) {
            ageString = StringDecoder2.decodeString(new byte[]{}, 214);
        } else if (age < 18 && age > 0 && isDebug) {
            HashMap<String, String> data2 = new HashMap<String, String>();
            data2.put(StringDecoder.decodeString(new byte[]{}, 58), StringDecoder.decodeString(new byte[]{}, 72));
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 51), StringDecoder.decodeString(new byte[]{}, 74));
            AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder2.decodeString(new byte[]{}, 181), data2);

            ageString = StringDecoder2.decodeString(new byte[]{}, 39);
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put(StringDecoder2.decodeString(new byte[]{}, 217), temp);
        data.put(StringDecoder.decodeString(new byte[]{}, 144), ageString);
        data.put(StringDecoder.decodeString(new byte[]{}, 129), StringDecoder2.decodeString(new byte[]{}, 203));
        if (age > 0) {
            String stringAge = String.valueOf(age);
            data.put(StringDecoder2.decodeString(new byte[]{}, 177), stringAge);
        }
        //reportRealName
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 238), StringDecoder2.decodeString(new byte[]{}, 246));
        AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder2.decodeString(new byte[]{}, 0), data);
    }

    /**
     * Returns an empty string when nothing is stored, which is why callers test with
     * TextUtils.isEmpty instead of a null check.
     */
    private String getStoredOrderId() {
        return MmkvStore.getMMKV().getString(StringDecoder2.decodeString(new byte[]{}, 173), "");
    }

    private PollTask getPollTask() {
        return pollTask;
    }

    private boolean isLogin() {
        return isLogin;
    }

    private PayConfig getCurrentOrder() {
        return mPayInfo;
    }

    /**
     * Returns the fee table that initFeeInfo loads in the base class; the missed-order handler
     * matches prices against its items.
     */
    private XmlConfig getFeeInfo2() {
        return mFeeInfo;
    }

    /**
     * Called from payCallback on code -100 and once, five seconds after the first resume. An empty
     * openId is only logged, and the query is still sent with it.
     */
    private void queryMissOrder() {
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 200), StringDecoder2.decodeString(new byte[]{}, 9));
        String openId = getStoredOrderId();
        if (TextUtils.isEmpty(openId)) {
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 250), StringDecoder.decodeString(new byte[]{}, 225));
        }

        VivoUnionSDK.queryMissOrderResult(openId);
    }

    /**
     * Returns early when the stored boolean is true. Otherwise it requests channel info, stores a
     * true flag and the result, and passes non-empty info to LoginManager.
     */
    private void fetchChannelInfo() {
        boolean syncFp = MmkvStore.getBoolean(StringDecoder2.decodeString(new byte[]{}, 139), false);
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 227), StringDecoder.decodeString(new byte[]{}, 74) + syncFp);
        if (syncFp == true) {
            return;
        }

        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 22), StringDecoder.decodeString(new byte[]{}, 205));
        AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder2.decodeString(new byte[]{}, 124));

        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                //保存结果结果SP
                MmkvStore.putBoolean(StringDecoder.decodeString(new byte[]{}, 188), true);
                MmkvStore.putString(StringDecoder.decodeString(new byte[]{}, 47), channelInfo);
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 103), StringDecoder2.decodeString(new byte[]{}, 138) + channelInfo);
                // The flag and string are saved before this check, so even an empty result is
                // stored.
                if (TextUtils.isEmpty(channelInfo)) {

                    return;
                }

                LoginManager.getInstance().setResult(channelInfo);

                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 177), StringDecoder.decodeString(new byte[]{}, 104));
                AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder2.decodeString(new byte[]{}, 163));
            }
        });
    }

    /**
     * Stores a relogin action that kills the current pid and then calls System.exit(0). The
     * exit-confirm callback and the PayManager2 flow run it.
     */
    private void exitProcess() {
        // 设置结束进程的动作
        PayManager2.getInstance4().setReloginAction(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

    }


    /**
     * Runs when polling stops. It logs in only in the main process, with a matching context and
     * when isOtherFeatureEnabled is true; otherwise it posts event code 2.
     */
    private void tryLogin() {
        if (!ProcessUtils.isMainProcess(AppSdk.shared().getContext())) {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 195), StringDecoder2.decodeString(new byte[]{}, 221));
            return;
        }
        if (isContextMismatch(AppSdk.shared().getContext())) {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 138), StringDecoder2.decodeString(new byte[]{}, 37));
            return;
        }

        boolean bindSuccess = ProcessUtils.isOtherFeatureEnabled();
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 101), StringDecoder2.decodeString(new byte[]{}, 247) + bindSuccess);
        if (bindSuccess) {

            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 114), StringDecoder.decodeString(new byte[]{}, 12));
            AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), StringDecoder.decodeString(new byte[]{}, 201));
            VivoUnionSDK.login(AppSdk.shared().getActivity());

            // 15 秒检测一次是否没有走登录流程
            MessageDispatcher.getDefault().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Reads the field through the accessor because the local variable with the
                    // same name shadows it.
                    boolean isLogin = VivoPayChannel.this.isLogin();
                    if (isLogin != true) {//如果没有登录，则重启登录
                        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 186), StringDecoder2.decodeString(new byte[]{}, 48));
                        VivoUnionSDK.login(AppSdk.shared().getActivity());
                    }

                }

            }, 15000);

        } else {
            postPayEvent(StringDecoder2.decodeString(new byte[]{}, 110), 2);
        }
    }

    /**
     * Asks the package manager for activities in this package that match the decoded action and
     * category. Every match is logged, and the class name of the first one is returned; the result
     * is null for a null context or when the package info is missing.
     */
    private String findMainActivityName(Context context) {
        if (context == null) {
            return null;
        }
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }

        Intent resolveIntent = new Intent(StringDecoder.decodeString(new byte[]{}, 133), null);
        resolveIntent.addCategory(StringDecoder.decodeString(new byte[]{}, 78));
        resolveIntent.setPackage(info.packageName);

        //通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        for (ResolveInfo resolveInfo1 : resolveInfoList) {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 158), StringDecoder2.decodeString(new byte[]{}, 186) + resolveInfo1);
        }

        ResolveInfo resolveinfo = resolveInfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.name;
            return packageName;
        }
        return null;
    }

    /**
     * The context counts as matching when its class name equals either the configured access key
     * or the resolved activity name. For example, a context of class a.Main with resolved name
     * a.Main gives false, and tryLogin proceeds.
     */
    private boolean isContextMismatch(Context context) {
        String mMainActivityName = SplashConfig.getConfig().getAccessKey();
        String findMainActivityName = findMainActivityName(context);
        String received = (context != null) ? context.getClass().getName() : "";
        String s = StringDecoder2.decodeString(new byte[]{}, 252) + mMainActivityName +
                StringDecoder.decodeString(new byte[]{}, 199) + received +
                StringDecoder2.decodeString(new byte[]{}, 194) + findMainActivityName;
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 38), s);
        boolean mch = mMainActivityName.equals(received) || findMainActivityName.equals(received);
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 37), StringDecoder.decodeString(new byte[]{}, 108) + mch);

        return !mch;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 166), StringDecoder.decodeString(new byte[]{}, 232));
        if (requestCode == 10086) {
            Bundle bundle = data.getBundleExtra(StringDecoder.decodeString(new byte[]{}, 140));
            String extraText = bundle.getString(StringDecoder.decodeString(new byte[]{}, 196));
            boolean success = bundle.getBoolean(StringDecoder2.decodeString(new byte[]{}, 9));
            String extraCode = bundle.getString(StringDecoder2.decodeString(new byte[]{}, 193));
            bundle.getString(StringDecoder.decodeString(new byte[]{}, 213));
            if (success) {
                mPayInfo.setResultCode(0);
                mPayInfo.setResultMessage(StringDecoder2.decodeString(new byte[]{}, 141));
                onPayFinish(mPayInfo);
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 87), StringDecoder.decodeString(new byte[]{}, 52) + extraText);
            } else {
                if (StringDecoder.decodeString(new byte[]{}, 21).equals(extraCode)) {
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 141), StringDecoder.decodeString(new byte[]{}, 197) + extraText);
                    mPayInfo.setResultCode(2);
                    mPayInfo.setResultMessage(StringDecoder2.decodeString(new byte[]{}, 68));
                } else {
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 40), StringDecoder.decodeString(new byte[]{}, 154) + extraText);
                    mPayInfo.setResultCode(1);
                    mPayInfo.setResultMessage(StringDecoder.decodeString(new byte[]{}, 135));
                }
                onPayFinish(mPayInfo);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String stringExtra = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, 205));
            if (StringDecoder.decodeString(new byte[]{}, 194).equals(stringExtra)) {
                PayManager2.getInstance4().handleNewIntent();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onPayFinish(PayConfig payConfig) {
        isPaying = false;
        super.onPayFinish(payConfig);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (++mOnResumeCount == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 109), StringDecoder.decodeString(new byte[]{}, 153));
                    queryMissOrder();
                }
            }, 5000);
        }
        // 支付过程中回到前台，1 秒后若仍在支付则结束本次支付
        if (isPaying) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        AppSdk.shared().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If payCallback finished the order during the wait, isPaying is
                                // already false and nothing happens; otherwise the order ends with
                                // -2.
                                if (isPaying && getCurrentOrder() != null) {
                                    getCurrentOrder().setResultCode(-2);
                                    onPayFinish(getCurrentOrder());
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void pay(Activity activity, PayConfig payConfig) {
        isPaying = true;

        if (!isInited()) {
            payConfig.setResultCode(-2);
            onPayFinish(payConfig);
        } else {
            mPayInfo = payConfig;
            OrderSubmitter submitter = new OrderSubmitter();
            submitter.submitOrder();
        }
    }

    // 上传角色信息
    @Override
    public void reportUserGameInfo(String roleId, String name, int rank, String areaId, String areaName, String key, int userLevel, int vipLevel, String ext) {
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, "" + rank, name, "", ""));
    }

    /**
     * The success callback forwards realNameType as the age argument of triggerReportRealName. A
     * failure sends nothing.
     */
    private void triggerQueryRealName() {
        VivoUnionSDK.getRealNameInfo(AppSdk.shared().getActivity(), new VivoRealNameInfoCallback() {

            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int realNameType) {
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 5), StringDecoder.decodeString(new byte[]{}, 53) + isRealName + StringDecoder.decodeString(new byte[]{}, 139) + realNameType);
                // 上报实名认证结果

                triggerReportRealName(isRealName, realNameType);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                // 不用处理
            }
        });
    }
}
