/*
 * Handles command callback 50203 by building pay details from the callback's parameters and
 * passing them to the ConfigManager singleton through notifySdkCallback. A flag parameter is read
 * and logged first. Only when it equals an expected value are the remaining parameters read into a
 * VivoPayInfo.Builder. Otherwise the builder is skipped and null is forwarded. Data moves from
 * getParam through the builder chain to build and then to the notification.
 */
package com.vivo.sdkplugin.callback;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

public class PayInfoCallback extends Callback
{


    public PayInfoCallback() {
        // Registers this handler under command code 50203 through the Callback base constructor.
        super(50203);
    }

    @Override
    public void doExec(Context context, boolean success)
    {
        // The context and success arguments are not used, so a null result from a flag mismatch is
        // still forwarded.
        VivoPayInfo vivoPayInfo = buildPayInfo();
        ConfigManager.getInstance().notifySdkCallback(vivoPayInfo);
    }


    /**
     * Builds the pay info from the callback parameters, or returns null when the
     * flag parameter does not have the expected value.
     */
    private VivoPayInfo buildPayInfo() {

        String flag = getParam(StringDecoder2.decodeString(new byte[]{}, 0xe5));

        String ss = StringDecoder2.decodeString(new byte[]{}, 0x94) + flag;
        LOG.d(StringDecoder.decodeString(new byte[]{}, 0xfa), ss);
        // TextUtils.equals treats two nulls as equal, so a missing flag passes only if the
        // expected string is also null. Any other mismatch returns null here.
        if (!TextUtils.equals(flag, StringDecoder.decodeString(new byte[]{}, 0x67))) {
            return null;
        }

        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();

        String appId = getParam(StringDecoder.decodeString(new byte[]{}, 0x34));
        builder.setAppId(appId);

        String cpOrderNo = getParam(StringDecoder.decodeString(new byte[]{}, 0xa4));
        String productName = getParam(StringDecoder2.decodeString(new byte[]{}, 0x3d));
        String productDesc = getParam(StringDecoder.decodeString(new byte[]{}, 0xe5));
        // The price string is passed to setOrderAmount unchanged, with no parsing or range check.
        String price = getParam(StringDecoder.decodeString(new byte[]{}, 0x90));
        String vivoSignature = getParam(StringDecoder2.decodeString(new byte[]{}, 0xa2));
        String extUid = getParam(StringDecoder2.decodeString(new byte[]{}, 0xe3));
        String notifyUrl = getParam(StringDecoder2.decodeString(new byte[]{}, 0x29));
        String expireTime = getParam(StringDecoder2.decodeString(new byte[]{}, 0x41));
        // This key and value are fixed strings rather than callback parameters, so this ext-param
        // entry is the same on every call.
        String extParamKey = StringDecoder.decodeString(new byte[]{}, 0x8f);
        String extParamValue = StringDecoder2.decodeString(new byte[]{}, 0x9d);
        String extraValue = getParam(StringDecoder.decodeString(new byte[]{}, 0x53));

        String extInfo = getParam(StringDecoder.decodeString(new byte[]{}, 0x96));

        builder.setCpOrderNo(cpOrderNo)
                .setProductName(productName)
                .setProductDesc(productDesc)
                .setOrderAmount(price)
                .setVivoSignature(vivoSignature)
                .setExtUid(extUid)
                .setNotifyUrl(notifyUrl)
                .setExpireTime(expireTime)
                .appendExtParams(extParamKey, extParamValue)
                .appendExtParams(StringDecoder.decodeString(new byte[]{}, 0xcf), extraValue)
                .setExtInfo(extInfo);

        return builder.build();
    }


}
