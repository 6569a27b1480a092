/*
 * Holds pay plugin settings on top of PluginInfo: an enabled flag and an optional payload string.
 * fromMap reads these two fields from a string map and then lets PluginInfo.parse fill the shared
 * fields. toMap writes them back and calls fillMap for the rest. getOrderNo picks parentId and
 * falls back to deviceId.
 */
package com.vivo.sdkplugin.info;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class PayParams extends PluginInfo {
    public boolean enabled = false;
    private String payload;

    /**
     * 从map 转化为 PayParams
     */
    public static PayParams fromMap(Map<String, String> map) {

        // A null or empty map yields null rather than a default object, so callers must
        // null-check.
        if (map == null || map.size() <= 0) {
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 0x8e), StringDecoder2.decodeString(new byte[]{}, 0xc6));
            return null;
        }

        PayParams payParams = new PayParams();

        String enabled = map.get(StringDecoder.decodeString(new byte[]{}, 0xe1));
        if (!TextUtils.isEmpty(enabled)) {
            // Only the exact string "1" enables the flag, and any other non-empty value sets it
            // false. An absent or empty value keeps the default false.
            payParams.setEnabled(String.valueOf(1).equals(enabled));
        }

        String payload = map.get(StringDecoder.decodeString(new byte[]{}, 0x32));
        if (!TextUtils.isEmpty(payload)) {
            payParams.setPayload(payload);
        }

        // Base fields such as parentId and deviceId come only from this call.
        PluginInfo.parse(map, payParams);

        return payParams;
    }

    public boolean isValid() {
        // Validity depends only on parentId. The enabled flag and payload are not checked.
        return !TextUtils.isEmpty(parentId);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        // The flag is written as "1" or "0", the form fromMap tests for.
        String enabled = String.valueOf(this.enabled ? 1 : 0);
        map.put(StringDecoder.decodeString(new byte[]{}, 0x7e), enabled);

        // An empty payload is left out of the map, so reading that map back leaves payload null.
        if (!TextUtils.isEmpty(this.payload)) {
            String payload = this.payload;
            map.put(StringDecoder2.decodeString(new byte[]{}, 0x3a), payload);
        }
        super.fillMap(map);

        return map;
    }

    public String getOrderNo() {
        // For example, with parentId empty and deviceId set, the deviceId is returned as the order
        // number.
        if (!TextUtils.isEmpty(parentId)) {
            return parentId;
        } else {
            return deviceId;
        }
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /** The service's session for the account, the token to use when it gave no auth token. */
    public String getPayload() {
        return payload;
    }


    @Override
    public String toString() {
        // Only debug builds list the fields here, and payload is not among them. Otherwise the
        // superclass text is returned.
        if (LOG.DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decodeString(new byte[]{}, 0x55)).append(deviceId).append(
                StringDecoder.decodeString(new byte[]{}, 0xb3)).append(parentId).append(
                    StringDecoder2.decodeString(new byte[]{}, 0x9c)).append(appName).append(
                    StringDecoder.decodeString(new byte[]{}, 0xad)).append(enabled).append(
                    StringDecoder.decodeString(new byte[]{}, 0x48)).append(channel).append(
                    StringDecoder.decodeString(new byte[]{}, 0x8c));
            return sb.toString();
        }
        return super.toString();
    }
}
