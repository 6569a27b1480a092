/*
 * Wraps a material info object and reads most values on each call with opt getters that give 0,
 * false or an empty string when absent. The subItems array is parsed once into a kept list, while
 * popupItems is parsed anew on every call. The time values mix seconds and milliseconds, so
 * callers must convert before comparing them.
 */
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
        // Null becomes an empty object, so no getter meets null and subItems stays empty.
        this.json = json == null ? new JSONObject() : json;
        JSONArray items = this.json.optJSONArray("subItems");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                // An element that is not an object reaches AdSubItem as null and becomes an empty
                // item.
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
        // In milliseconds, unlike getDuration in seconds: a 30-second video compares as 30000
        // against this value.
        return json.optInt("playableDuration");
    }

    /** Whether the ad's web page may use third-party cookies. */
    public boolean isCookieAccess() {
        return json.optBoolean("cookieAccess");
    }

    /** The text shown for the material. */
    public String getDisplayText() {
        return json.optString("displayText");
    }

    /** Seconds between checks that the video still plays. */
    public int getCheckInterval() {
        return json.optInt("checkInterval");
    }

    /** Seconds before the end card shows. */
    public int getEndCardDelay() {
        return json.optInt("endCardDelay");
    }

    /** Milliseconds before an exposure counts. */
    public int getExposureDelay() {
        return json.optInt("exposureDelay");
    }

    /** Bit flags of how the ad behaves. */
    public int getFlags() {
        // Test a flag with a mask, as in (getFlags() & mask) != 0; an absent value means no flags
        // are set.
        return json.optInt("flags");
    }

    /** Seconds of play that earn the reward. */
    public int getRewardSeconds() {
        return json.optInt("rewardSeconds");
    }

    public int getShowStage() {
        return json.optInt("showStage");
    }

    /** Percent of the video that counts as watched. */
    public int getThresholdPercent() {
        // Taken as a share of the duration: 80 with a 30-second video is 24 seconds.
        return json.optInt("thresholdPercent");
    }

    /** Seconds before the close button shows. */
    public int getWaitSeconds() {
        return json.optInt("waitSeconds");
    }

    /** Whether the video starts muted. */
    public boolean isMuted() {
        return json.optBoolean("muted");
    }

    public boolean isShowProgressBar() {
        return json.optBoolean("showProgressBar");
    }

    /** 1: closing before the reward asks to stay. */
    public int getPopupMode() {
        return json.optInt("popupMode");
    }

    /** 1: the plain popup, without a countdown. */
    public int getPopupStyle() {
        return json.optInt("popupStyle");
    }

    /** Seconds the countdown popup counts. */
    public int getPopupCountdown() {
        return json.optInt("popupCountdown");
    }

    /** The texts of the popup. */
    public List<AdSubItem> getPopupItems() {
        // A new list on each call, empty when the array is absent.
        List<AdSubItem> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("popupItems");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new AdSubItem(array.optJSONObject(i)));
        }
        return items;
    }

    public List<AdSubItem> getSubItems() {
        // The list built in the constructor, returned as is.
        return subItems;
    }
}
