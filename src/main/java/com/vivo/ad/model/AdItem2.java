/*
 * Keeps the ad's JSON object and reads most fields from it on each call with the opt getters,
 * which give an empty string, 0 or false for a missing key. App info, material info and material
 * are parsed once in the constructor and stay null when their objects are missing, while web,
 * content, config, brand and developer info and the tags are rebuilt on every call. The request id
 * and the rendered flag live in fields, so changing them leaves the JSON untouched.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One ad as the ad list server returns it: its app, material and jump data. Parsed from the ad's JSON
 * object; a field the object lacks reads as empty.
 */
public class AdItem2 {

    /**
     * Protected so AdItem reads the same guarded object.
     */
    protected final JSONObject json;
    private final AdAppInfo appInfo;
    private final AdMaterialInfo materialInfo;
    private final AdMaterial material;
    private String requestId;
    /**
     * False until setRendered is called; the class itself never sets it.
     */
    private boolean rendered;

    public AdItem2(JSONObject json) {
        // A null argument becomes an empty object, so later opt reads never meet null.
        this.json = json == null ? new JSONObject() : json;
        JSONObject app = this.json.optJSONObject("appInfo");
        // Null when the key is absent or not an object, so callers must check before use.
        appInfo = app == null ? null : new AdAppInfo(app);
        JSONObject info = this.json.optJSONObject("materialInfo");
        materialInfo = info == null ? null : new AdMaterialInfo(info);
        JSONObject mat = this.json.optJSONObject("material");
        material = mat == null ? null : new AdMaterial(mat);
        // Seeded from the JSON, an empty string when absent; setRequestId later replaces only this
        // field.
        requestId = this.json.optString("requestId");
    }

    public AdAppInfo getAppInfo() {
        return appInfo;
    }

    public AdMaterialInfo getMaterialInfo() {
        return materialInfo;
    }

    public AdMaterial getMaterial() {
        return material;
    }

    public String getMarketUri() {
        return json.optString("marketUri");
    }

    public String getButtonText() {
        return json.optString("buttonText");
    }

    /** The button's colour as #RRGGBB, empty when the ad has none. */
    public String getButtonColor() {
        return json.optString("buttonColor");
    }

    public boolean isFeedbackEnabled() {
        return json.optBoolean("feedbackEnabled");
    }

    public String getLandingUrl() {
        return json.optString("landingUrl");
    }

    /** How the ad's web page treats links (see AdWebViewClient). */
    public int getWebClientOption() {
        return json.optInt("webClientOption");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    /** The template the ad is shown with. */
    public int getTemplateId() {
        return json.optInt("templateId");
    }

    /** Seconds before the ad may be skipped. */
    public int getSkipTime() {
        return json.optInt("skipTime");
    }

    public String getBackgroundUrl() {
        return json.optString("backgroundUrl");
    }

    /** Whether the web page image is loaded from the network rather than the cache. */
    public boolean isNetworkImage() {
        return json.optBoolean("networkImage");
    }

    /** How the ad's interaction component is triggered. */
    public int getActionType() {
        return json.optInt("actionType");
    }

    public java.util.List<String> getTags() {
        // A new list on each call; elements that are not strings are turned into text by
        // optString, and a missing array gives an empty list.
        java.util.List<String> tags = new java.util.ArrayList<>();
        org.json.JSONArray array = json.optJSONArray("tags");
        for (int i = 0; array != null && i < array.length(); i++) {
            tags.add(array.optString(i));
        }
        return tags;
    }

    public AdWebInfo getWebInfo() {
        JSONObject web = json.optJSONObject("webInfo");
        // Null without a webInfo object; otherwise a new wrapper on each call, so the result is
        // not cached.
        return web == null ? null : new AdWebInfo(web);
    }

    public AdContentInfo getContentInfo() {
        JSONObject content = json.optJSONObject("contentInfo");
        return content == null ? null : new AdContentInfo(content);
    }

    public AdConfig getConfig() {
        JSONObject config = json.optJSONObject("config");
        // AdConfig and AdNameInfo do not guard against null themselves, so this check keeps them
        // from being built on a null object.
        return config == null ? null : new AdConfig(config);
    }

    public AdNameInfo getBrandInfo() {
        JSONObject brand = json.optJSONObject("brandInfo");
        return brand == null ? null : new AdNameInfo(brand);
    }

    public AdNameInfo getDeveloperInfo() {
        JSONObject developer = json.optJSONObject("developerInfo");
        return developer == null ? null : new AdNameInfo(developer);
    }

    /** Whether the ad's info strip shows the app's score. */
    public boolean isShowScoreInfo() {
        return json.optBoolean("showScoreInfo");
    }

    /** Whether the whole ad is clickable. */
    public boolean isFullAreaClickable() {
        return json.optBoolean("fullAreaClickable");
    }

    /** The call to action shown over the ad's picture. */
    public String getTipText() {
        return json.optString("tipText");
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
