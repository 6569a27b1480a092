package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One ad as the ad list server returns it: its app, material and jump data. Parsed from the ad's JSON
 * object; a field the object lacks reads as empty.
 */
public class AdItem2 {

    protected final JSONObject json;
    private final AdAppInfo appInfo;
    private final AdMaterialInfo materialInfo;
    private final AdMaterial material;
    private String requestId;

    public AdItem2(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        JSONObject app = this.json.optJSONObject("appInfo");
        appInfo = app == null ? null : new AdAppInfo(app);
        JSONObject info = this.json.optJSONObject("materialInfo");
        materialInfo = info == null ? null : new AdMaterialInfo(info);
        JSONObject mat = this.json.optJSONObject("material");
        material = mat == null ? null : new AdMaterial(mat);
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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
