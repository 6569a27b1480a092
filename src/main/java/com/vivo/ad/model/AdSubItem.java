package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One part of an ad's material.
 */
public class AdSubItem {

    private final JSONObject json;

    public AdSubItem(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public int getPlacementNumbers() {
        return json.optInt("placementNumbers");
    }
}
