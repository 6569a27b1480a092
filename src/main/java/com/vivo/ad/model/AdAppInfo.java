/*
 * Wraps one ad's app JSON object and reads each field on demand with the org.json opt getters, so
 * a missing or mistyped key never throws.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The app an ad offers.
 */
public class AdAppInfo {

    private final JSONObject json;

    public AdAppInfo(JSONObject json) {
        // A null object becomes an empty one, so every getter then returns its default: an empty
        // string for text and 0 for numbers.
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
        // A missing or non-numeric versionCode reads as 0.
        return json.optLong("versionCode");
    }

    public String getVersionName() {
        return json.optString("versionName");
    }

    public String getDeveloper() {
        return json.optString("developer");
    }

    /** The app's size in bytes. */
    public long getSize() {
        return json.optLong("size");
    }

    /** The app's store rating, 0..5. */
    public float getRating() {
        // The fallback 0 also covers a non-numeric value; the double is narrowed to float and not
        // clamped, so a stored 7 reads as 7.
        return (float) json.optDouble("rating", 0);
    }

    /** The app's score, 0..5. */
    public float getScore() {
        return (float) json.optDouble("score", 0);
    }

    /** How many times the app was downloaded, as the store words it. */
    public String getDownloadCount() {
        return json.optString("downloadCount");
    }

    /** 0: the page background is not blurred. */
    public int getBlurType() {
        return json.optInt("blurType");
    }

    public int getInstallType() {
        return json.optInt("installType");
    }
}
