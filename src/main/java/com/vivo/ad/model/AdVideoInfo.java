/*
 * Reads a video's URL and pixel size from its object on each call; the object must be non-null,
 * and a missing size reads as 0.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * An ad's video: its address and size.
 */
public class AdVideoInfo {

    private final JSONObject json;

    public AdVideoInfo(JSONObject json) {
        this.json = json;
    }

    public String getVideoUrl() {
        return json.optString("videoUrl");
    }

    public int getWidth() {
        return json.optInt("width");
    }

    public int getHeight() {
        return json.optInt("height");
    }
}
