/*
 * Mutable record of one ad request. It holds raw data and a slot id plus bookkeeping: creation
 * time, status, retry count, timestamp, load state and an enabled flag. Request details such as
 * app id, token, URL, source, content and type are filled in later through setters. The short
 * constructor starts a new request with the current time. The long one takes all six core values
 * from the caller. extractCode slices a short code out of the raw data and keeps it for later
 * reads, and the static replaceParams puts map values into a path through AdManager2.applyParam.
 */
package com.vivo.mobilead.cache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.AppLogger;

import android.text.TextUtils;

import com.vivo.mobilead.manager.AdManager2;
import com.vivo.mobilead.model.constant.ReportEventType;
import com.vivo.mobilead.util.LogUtil;

import java.util.Map;

public class AdRequestInfo {

    private String rawData;
    private String slotId;
    private long createTime;
    /**
     * New instances start with load state 0 and enabled true whichever constructor is used; only
     * setters change them.
     */
    private int loadState = 0;
    private int status;
    private int retryCount;
    private long timestamp;
    private boolean enabled = true;

    private String appId;
    private String content;
    private String posId;
    private String token;
    private String url;
    private String source;

    private String extractedCode;
    private int adType;

    private int errorCode;
    private ReportEventType adModel;


    public AdRequestInfo(String rawData, String slotId) {
        this.rawData = rawData;
        this.slotId = slotId;
        createTime = System.currentTimeMillis();
        status = 1;
        retryCount = 0;
        // Status 1, no retries, and timestamp -1 instead of a real time value.
        timestamp = -1;
    }

    public AdRequestInfo(String rawData, String slotId, long createTime, int status, int retryCount, long timestamp) {
        this.rawData = rawData;
        this.slotId = slotId;
        this.createTime = createTime;
        this.status = status;
        this.retryCount = retryCount;
        this.timestamp = timestamp;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String extractCode() {
        // Runs only when rawData is non-empty and contains a decoded marker; otherwise it returns
        // the earlier extractedCode, which is null if never set.
        if (!TextUtils.isEmpty(rawData) && rawData.contains(StringDecoder.decode(new byte[]{}, 5))) {
            // The slice starts 6 characters past the found marker and is at most 3 characters
            // long.
            int index = rawData.indexOf(StringDecoder.decode(new byte[]{}, 170)) + 6;
            int endIndex = 3;
            // With length 20 and a start of 16, 19 is not greater than 19, so substring(16, 19) is
            // taken. With a start of 17, 20 is greater than 19, so substring(17) is taken, which
            // is the last 3 characters.
            if (index + endIndex > rawData.length() - 1) {
                extractedCode = rawData.substring(index);
            } else {
                extractedCode = rawData.substring(index, index + endIndex);
            }
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 203), StringDecoder2.decode(new byte[]{}, 78) + extractedCode);
        }
        return extractedCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        // Never returns null: both null and empty content become "".
        return TextUtils.isEmpty(content)?"" : content;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public String getPosId() {
        return posId;
    }

    public int getStatus() {
        return status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ReportEventType getAdModel() {
        return adModel;
    }

    public String getRawData() {
        return rawData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Joins decoded labels with most fields, including the full rawData and content, so the
        // logged output can be long.
        return  StringDecoder2.decode(new byte[]{}, 97) + timestamp +
                StringDecoder.decode(new byte[]{}, 35) + rawData +
                StringDecoder2.decode(new byte[]{}, 89) + createTime +
                StringDecoder.decode(new byte[]{}, 174) + status +
                StringDecoder2.decode(new byte[]{}, 145) + retryCount +
                StringDecoder2.decode(new byte[]{}, 77) + slotId +
                StringDecoder.decode(new byte[]{}, 126) + appId +
                StringDecoder2.decode(new byte[]{}, 42) + url +
                StringDecoder2.decode(new byte[]{}, 63) + source +
                StringDecoder2.decode(new byte[]{}, 109) + adType +
                StringDecoder2.decode(new byte[]{}, 230) + loadState +
                StringDecoder.decode(new byte[]{}, 91) + extractedCode +
                StringDecoder.decode(new byte[]{}, 190) + content +
                StringDecoder2.decode(new byte[]{}, 129);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getLoadState() {
        return loadState;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdModel(ReportEventType adModel) {
        this.adModel = adModel;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static String replaceParams(String path, Map<String, String> maps){

        // A null map returns the path unchanged and writes no log line.
        if (maps == null) return path;

        for (String key : maps.keySet()){
            String value = maps.get(key);
            // Entries with null or empty values are skipped, so applyParam only gets non-empty
            // values. Each result becomes the input for the next key, in the map's iteration
            // order.
            if (!TextUtils.isEmpty(value)){
                path = AdManager2.applyParam(path, key, value);
            }
        }
        // Logs the final path after all substitutions.
        AppLogger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 111) + path);
        return path;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}
