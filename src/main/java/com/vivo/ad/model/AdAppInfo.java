package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The app an ad offers.
 */
public class AdAppInfo {

    private final JSONObject json;

    public AdAppInfo(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getAppName() {
        return json.optString("appName");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getUrl() {
        return json.optString("url");
    }

    public long getVersionCode() {
        return json.optLong("versionCode");
    }
}
