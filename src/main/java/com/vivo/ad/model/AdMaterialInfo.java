package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How an ad's material is shown: its ad and material types, video lengths and parts.
 */
public class AdMaterialInfo {

    private final JSONObject json;
    private final List<AdSubItem> subItems = new ArrayList<>();

    public AdMaterialInfo(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        JSONArray items = this.json.optJSONArray("subItems");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                subItems.add(new AdSubItem(items.optJSONObject(i)));
            }
        }
    }

    public int getAdType() {
        return json.optInt("adType");
    }

    public int getMaterialType() {
        return json.optInt("materialType");
    }

    /** Video length in seconds. */
    public int getDuration() {
        return json.optInt("duration");
    }

    /** How much of the video plays, in milliseconds. */
    public int getPlayableDuration() {
        return json.optInt("playableDuration");
    }

    /** Whether the ad's web page may use third-party cookies. */
    public boolean isCookieAccess() {
        return json.optBoolean("cookieAccess");
    }

    public List<AdSubItem> getSubItems() {
        return subItems;
    }
}
