/*
 * Reads the web page image URL from a non-null object, empty when the key is absent.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The web page side of an ad: its image.
 */
public class AdWebInfo {

    private final JSONObject json;

    public AdWebInfo(JSONObject json) {
        this.json = json;
    }

    public String getImageUrl() {
        return json.optString("imageUrl");
    }
}
