/*
 * Builds an order through Builder, which writes into one instance, then flattens it with
 * toMapParams into string pairs for the pay request. Null fields are left out of the map, the two
 * flags are always written as "true" or "false", and extra parameters go last so they can replace
 * any standard key. unitConvert rewrites the amount in place, so it must run at most once and
 * before the map is built, or the amount is divided by 100 again.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** An order the game asks the SDK to pay: the game's order number, product, amount (in fen) and signature. */
public class VivoPayInfo {

    private String appId;
    private String cpOrderNo;
    private String productName;
    private String productDesc;
    /**
     * A decimal string, in fen until unitConvert turns it into yuan.
     */
    private String orderAmount;
    private String vivoSignature;
    private String extUid;
    private String notifyUrl;
    private String expireTime;
    private String extInfo;
    /**
     * LinkedHashMap keeps insertion order, but toMapParams copies into a HashMap, so that order is
     * not carried over.
     */
    private final Map<String, String> extraMap = new LinkedHashMap<>();
    private String transNo;
    private String cpAgreementNo;
    private String accessOpenid;
    /**
     * Set after building, through setUid and setToken.
     */
    private String uid;
    private String token;
    private boolean withHoldPay;
    /**
     * Both flags default to false and, unlike the strings, are always written to the map.
     */
    private boolean pushBySdk;

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getExtUid() {
        return extUid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getAccessOpenid() {
        return accessOpenid;
    }

    public Map<String, String> getExtraMap() {
        // Returns the live map, so entries added through it also reach toMapParams.
        return extraMap;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    /** Whether the SDK, not the game's server, pushes the order to the pay service. */
    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    /** The key the SDK keeps the pay's callback under: the game's order number. */
    public String getCallbackKey() {
        // Null when no order number was set.
        return cpOrderNo;
    }

    /** Whether the order carries the pay service's own number (trans no) beside the game's. */
    public boolean hasSecondNum() {
        // Null and empty both count as no trans number.
        return !TextUtils.isEmpty(transNo);
    }

    /** Turns the amount from fen into yuan, the unit older service apps read. */
    public void unitConvert() {
        try {
            // Example: "600" becomes "6.00" and "1" becomes "0.01"; toPlainString avoids exponent
            // notation. A null amount throws NullPointerException inside the try and is left as
            // null.
            orderAmount = new BigDecimal(orderAmount).movePointLeft(2).toPlainString();
        } catch (RuntimeException e) {
            // an amount that is not a number stays as it is
        }
    }

    public Map<String, String> toMapParams() {
        // Some keys differ from field names: cpOrderNo goes out as "cpOrderNumber" and extUid as
        // "extuid".
        Map<String, String> map = new HashMap<>();
        put(map, "appId", appId);
        put(map, "cpOrderNumber", cpOrderNo);
        put(map, "productName", productName);
        put(map, "productDesc", productDesc);
        put(map, "orderAmount", orderAmount);
        put(map, "vivoSignature", vivoSignature);
        put(map, "extuid", extUid);
        put(map, "notifyUrl", notifyUrl);
        put(map, "expireTime", expireTime);
        put(map, "extInfo", extInfo);
        put(map, "transNo", transNo);
        put(map, "cpAgreementNo", cpAgreementNo);
        put(map, "accessOpenid", accessOpenid);
        put(map, "uid", uid);
        put(map, "token", token);
        map.put("withHoldPay", String.valueOf(withHoldPay));
        map.put("pushBySdk", String.valueOf(pushBySdk));
        // Applied last, so an extra keyed like a standard field, e.g. "orderAmount", replaces it.
        map.putAll(extraMap);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Skips nulls so absent fields become missing keys rather than null values; empty strings
        // are still written.
        if (value != null) {
            map.put(key, value);
        }
    }

    public static class Builder {

        /**
         * Each builder fills one instance and build returns that instance itself, so setting after
         * build changes the order already handed out.
         */
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            info.expireTime = expireTime;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public Builder appendExtParams(String key, String value) {
            // Null or empty keys are dropped silently; a null value with a valid key is kept and
            // reaches toMapParams as a null value.
            if (!TextUtils.isEmpty(key)) {
                info.extraMap.put(key, value);
            }
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
