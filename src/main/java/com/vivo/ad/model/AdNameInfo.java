/*
 * Reads the name from a brand or developer object; the object must be non-null, and a missing name
 * reads as empty.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * A named party of an ad: its brand or its developer.
 */
public class AdNameInfo {

    private final JSONObject json;

    public AdNameInfo(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name");
    }
}
