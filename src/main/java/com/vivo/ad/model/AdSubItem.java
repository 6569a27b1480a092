/*
 * Wraps one material part object, reading its fields on each call and writing text and type back
 * into that same object.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One part of an ad's material: its text and its type, counts and placements.
 */
public class AdSubItem {

    private final JSONObject json;

    public AdSubItem(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public int getPlacementNumbers() {
        return json.optInt("placementNumbers");
    }

    public String getText() {
        return json.optString("text");
    }

    public void setText(String text) {
        try {
            // A null text removes the key, so getText then returns empty; a JSONException is
            // swallowed and the old value stays.
            json.put("text", text);
        } catch (org.json.JSONException ignored) {
        }
    }

    public int getType() {
        return json.optInt("type");
    }

    public void setType(int type) {
        try {
            json.put("type", type);
        } catch (org.json.JSONException ignored) {
        }
    }

    public int getCount() {
        return json.optInt("count");
    }
}
