/*
 * Runs one payment at a time through a shared singleton. startPay or startPayWithMode first clears
 * leftover state and stores the caller's pay info and callback. It then builds a parameter map
 * from the pay info plus any saved order data, appends it to a base URL, and opens that URL in a
 * web page through LoginManager. While the page is open, recordPayResult stores the reported
 * result, and resumePayment reopens the saved URL, each time adding one completion call to skip.
 * completePay uses up those skips first, then hands the stored result, or a -1 result if none
 * arrived, to the callback, reports it and resets.
 */
package com.vivo.unionsdk.n;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.login.LoginManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.sign.WebCookies;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

/**
 * 支付管理类
 **/
public class VivoPayManager {

    /**
     * Created lazily by getInstance and shared by every caller, so all payment state below is
     * global to the process.
     */
    private static VivoPayManager instance = null;

    /**
     * 支付状态
     */
    private boolean paying;

    /**
     * 订单信息
     */
    private PayOrder payOrder;

    /**
     * 支付结果
     */
    private OrderResultInfo orderResult;

    /**
     * 支付链接
     */
    private String payUrl;

    /**
     * 支付信息
     */
    private VivoPayInfo payInfo;

    /**
     * 重新拉起支付界面后待跳过的完成回调次数
     */
    private int skipCount;

    /**
     * reset does not clear this, so the last callback stays referenced until the next start
     * replaces it.
     */
    private VivoPayCallback payCallback;

    /**
     * Chooses the environment value in both start methods, and it survives both reset and
     * clearOrder.
     */
    private boolean testMode;

    /**
     * Synchronized so that concurrent first calls create only one instance; the other methods have
     * no locking.
     */
    public static synchronized VivoPayManager getInstance() {
        if (instance == null) {
            instance = new VivoPayManager();
        }
        return instance;
    }

    /**
     * Clears only per-payment state and keeps payOrder, payCallback and testMode, so order data
     * set once applies to every later payment.
     */
    private void reset() {
        paying = false;
        orderResult = null;
        payUrl = null;
        payInfo = null;
        skipCount = 0;
    }

    /**
     * 是否正在支付
     */
    public boolean isPaying() {
        return paying;
    }

    /**
     * Unlike reset, this also drops the order data, so addOrderParams adds nothing until
     * setOrderInfo or applyOrderData runs again.
     */
    public void clearOrder() {
        reset();
        payOrder = null;
    }

    private void sendPayStatus(Context context) {
        String[] paramStatus = {StringDecoder.decodeString(new byte[]{}, 220)};
        PayReporter.reportEvent(context, StringDecoder2.decodeString(new byte[]{}, 11), paramStatus);
    }

    /**
     * 解析并保存订单信息
     **/
    public void setOrderInfo(String orderInfo) {
        // Replaces any earlier order with whatever parseResultInfo returns, null included.
        payOrder = WebCookies.parseResultInfo(orderInfo);
    }

    /**
     * 设置订单信息
     **/
    public void applyOrderData(PayParams payParams) {
        // A null argument leaves both the saved order and the LoginManager user info unchanged.
        if (payParams == null) {
            return;
        }
        payOrder = new PayOrder(payParams.getDeviceId(), payParams.getDeviceId(), payParams.getToken());

        // Passes the same params to LoginManager, so the user info there is updated together with
        // the order.
        LoginManager.getInstance().setUserInfo(payParams);
    }

    /**
     * 开始支付
     **/
    public void startPay(final Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        //如果支付残余数据没有清理，默认清理
        reset();
        this.payCallback = payCallback;
        this.payInfo = payInfo;
        //上报支付信息
        PayReporter.reportPayInfo(activity, payInfo);
        // Entries put later overwrite earlier ones with the same key. For example, when payOrder
        // is set, addOrderParams at 142 writes the package name under the key used at 135, which
        // replaces that value.
        Map<String, String> params = payInfo.toMapParams();
        params.put(StringDecoder2.decodeString(new byte[]{}, 234), StringDecoder2.decodeString(new byte[]{}, 128));

        String amount = payInfo.getOrderAmount();
        params.put(StringDecoder2.decodeString(new byte[]{}, 206), amount);

        String productDesc = payInfo.getProductDesc();
        params.put(StringDecoder2.decodeString(new byte[]{}, 161), productDesc);

        params.put(StringDecoder.decodeString(new byte[]{}, 29), StringDecoder2.decodeString(new byte[]{}, 127));

        // The entry added depends on whether the caller supplied a transaction number, and an
        // empty string counts as missing.
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            params.put(StringDecoder.decodeString(new byte[]{}, 103), StringDecoder.decodeString(new byte[]{}, 5));
        } else {
            params.put(StringDecoder2.decodeString(new byte[]{}, 4), StringDecoder2.decodeString(new byte[]{}, 29));
        }
        addOrderParams(params);
        //应用版本号
        String versionName = Helpers.formatPackageVersion(activity);
        params.put(StringDecoder2.decodeString(new byte[]{}, 166), versionName);
        params.put(StringDecoder2.decodeString(new byte[]{}, 105), StringDecoder2.decodeString(new byte[]{}, 224));
        //按测试模式区分环境
        params.put(StringDecoder2.decodeString(new byte[]{}, 198), testMode ? StringDecoder.decodeString(new byte[]{}, 25) : StringDecoder2.decodeString(new byte[]{}, 206));
        // Extra data is copied only when the extra map exists and contains the checked key;
        // otherwise no entry is added.
        if (payInfo.getExtraMap() != null && payInfo.getExtraMap().containsKey(StringDecoder2.decodeString(new byte[]{}, 229))) {
            String extraData = payInfo.getExtraMap().get(StringDecoder2.decodeString(new byte[]{}, 187));
            params.put(StringDecoder2.decodeString(new byte[]{}, 235), extraData);
        }

        // Kept in a field so that resumePayment can reopen exactly the same page without
        // rebuilding the parameters.
        payUrl = UrlHelpers.appendParams(StringDecoder2.decodeString(new byte[]{}, 68), params);
        // Set before the page opens, so isPaying reports true from this point until completePay
        // calls reset.
        paying = true;
        //打开H5支付界面
        LoginManager.getInstance().openWebUrl(activity, payUrl, 1);
        sendPayStatus(activity.getApplicationContext());
    }

    /**
     * 添加订单信息
     */
    private void addOrderParams(Map<String, String> params) {
        if (params != null && payOrder != null) {
            //应用包名
            String pkgName = payOrder.getPkgName();
            params.put(StringDecoder.decodeString(new byte[]{}, 29), pkgName);

            //应用渠道号
            String channel = payOrder.getChannel();
            params.put(StringDecoder2.decodeString(new byte[]{}, 170), channel);

            //设备标识
            String deviceId = payOrder.getDeviceId();
            params.put(StringDecoder.decodeString(new byte[]{}, 64), deviceId);
        }
    }

    /**
     * 执行支付
     **/
    public void startPayWithMode(final Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback, int callMode) {
        //如果支付残余数据没有清理，默认清理
        reset();
        this.payCallback = payCallback;
        this.payInfo = payInfo;
        //上报支付信息
        PayReporter.reportPayInfo(activity, payInfo);
        Map<String, String> params = payInfo.toMapParams();

        params.put(StringDecoder2.decodeString(new byte[]{}, 93), StringDecoder2.decodeString(new byte[]{}, 54));

        // callMode is sent as its decimal text, so 2 becomes "2".
        params.put(StringDecoder2.decodeString(new byte[]{}, 78), String.valueOf(callMode));

        String amount = payInfo.getOrderAmount();
        params.put(StringDecoder2.decodeString(new byte[]{}, 116), amount);

        String productDesc = payInfo.getProductDesc();
        params.put(StringDecoder2.decodeString(new byte[]{}, 176), productDesc);

        params.put(StringDecoder2.decodeString(new byte[]{}, 123), StringDecoder2.decodeString(new byte[]{}, 199));

        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            params.put(StringDecoder.decodeString(new byte[]{}, 242), StringDecoder.decodeString(new byte[]{}, 108));
        } else {
            params.put(StringDecoder.decodeString(new byte[]{}, 204), StringDecoder2.decodeString(new byte[]{}, 242));
        }
        addOrderParams(params);
        //应用版本号
        String versionName = Helpers.formatPackageVersion(activity);
        params.put(StringDecoder2.decodeString(new byte[]{}, 190), versionName);
        params.put(StringDecoder.decodeString(new byte[]{}, 15), StringDecoder2.decodeString(new byte[]{}, 14));
        //按测试模式区分环境
        params.put(StringDecoder.decodeString(new byte[]{}, 13), testMode ? StringDecoder.decodeString(new byte[]{}, 107) : StringDecoder.decodeString(new byte[]{}, 229));

        payUrl = UrlHelpers.appendParams(StringDecoder2.decodeString(new byte[]{}, 97), params);
        paying = true;
        //打开H5支付界面
        LoginManager.getInstance().openWebUrl(activity, payUrl, 1);
        sendPayStatus(activity.getApplicationContext());
    }

    /**
     * 拉起支付界面
     */
    public void resumePayment(Activity context) {
        // With no started payment, there is nothing to reopen and the skip counter stays
        // unchanged.
        if (TextUtils.isEmpty(payUrl) || payInfo == null) {
            return;
        }
        // Each reopen causes one more completePay call when a page closes. For example, after two
        // resumes, three completePay calls follow: the first two lower skipCount to 0 and return,
        // and only the third delivers the result.
        skipCount++;

        LoginManager.getInstance().openWebUrl(context, payUrl, 1);
    }

    /**
     * 保存支付结果
     **/
    public void recordPayResult(int resultCode, String cpSerialNumber, String transNo) {
        // A result that arrives when no payment has been started, or after completePay has reset,
        // is dropped.
        if (payInfo == null || payCallback == null) {
            return;
        }
        String payState = StringDecoder.decodeString(new byte[]{}, 4) + resultCode;
        payState += StringDecoder.decodeString(new byte[]{}, 21) + cpSerialNumber;
        payState += StringDecoder2.decodeString(new byte[]{}, 54) + transNo;
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 78), payState);

        // The price comes from the stored pay info, not from the reported values; a later call
        // replaces an earlier result.
        orderResult = new OrderResultInfo.Builder().transNo(transNo).cpOrderNumber(cpSerialNumber).productPrice(payInfo.getOrderAmount()).resultCode(resultCode).build();
    }

    /**
     * 完成支付
     **/
    public void completePay(final Context context) {
        // Skipped calls neither invoke the callback nor reset, so the stored result waits for the
        // final close.
        if (skipCount > 0) {
            skipCount--;
            return;
        }
        // When no result was recorded, the callback still receives one: code -1, with the pay
        // info's transaction and order numbers.
        if (orderResult == null) {
            //未获取到支付结果时，支付结果默认失败
            orderResult = new OrderResultInfo.Builder().transNo(payInfo.getTransNo()).cpOrderNumber(payInfo.getCpOrderNo())
                    .productPrice(payInfo.getOrderAmount()).resultCode(-1).build();
        }
        payCallback.onVivoPayResult(orderResult.getResultCode(), orderResult);
        //支付完成上报
        reportPayResult(context, orderResult.getResultCode(), payInfo.getTransNo());
        String payState = StringDecoder2.decodeString(new byte[]{}, 57) + orderResult.getResultCode();
        payState += StringDecoder.decodeString(new byte[]{}, 167) + orderResult.getTransNo();
        LOG.d(StringDecoder.decodeString(new byte[]{}, 50), payState);
        // reset runs after the callback and the report, so both still see the stored result and
        // pay info.
        reset();
    }

    /**
     * 支付完成上报
     */
    private void reportPayResult(Context context, int code, String transNo) {
        // The event carries three values: a fixed marker, the result code as text, and the
        // transaction number.
        String[] paramString = {StringDecoder2.decodeString(new byte[]{}, 238), String.valueOf(code), transNo};
        PayReporter.reportEvent(context, StringDecoder.decodeString(new byte[]{}, 202), paramString);
    }

    /**
     * 测试模式
     *
     * @param testMode true为测试模式
     */
    public void setTestMode(boolean testMode) {
        // Takes effect on the next start method call; a URL already built keeps its environment
        // value.
        this.testMode = testMode;
    }
}
