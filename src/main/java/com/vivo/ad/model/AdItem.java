/*
 * Extends AdItem2 with fields read on each call from the same JSON object, a children list built
 * recursively at construction, and two times kept only in memory.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad as it is shown: an {@link AdItem2} with its id and token, its style, video and cover, where it
 * jumps to, its sub-ads, and when it was shown and exposed.
 */
public class AdItem extends AdItem2 {

    private final List<AdItem> children = new ArrayList<>();
    /**
     * Both times stay 0 until a caller sets them; nothing in this class fills them in.
     */
    private long showTime;
    private long exposureTime;

    public AdItem(JSONObject json) {
        super(json);
        // Reads this.json, the null-guarded object from the superclass, so a null argument gives
        // no children rather than an exception.
        JSONArray items = this.json.optJSONArray("children");
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each child is a full AdItem that parses its own children in turn; the list is built
            // once, so later changes to the JSON are not seen.
            children.add(new AdItem(items.optJSONObject(i)));
        }
    }

    public String getId() {
        return json.optString("id");
    }

    public String getToken() {
        return json.optString("token");
    }

    /** How the ad is laid out (9: a video ad). */
    public int getAdStyle() {
        return json.optInt("adStyle");
    }

    public String getAutoJumpUrl() {
        return json.optString("autoJumpUrl");
    }

    public String getCoverUrl() {
        return json.optString("coverUrl");
    }

    public String getVideoTitle() {
        return json.optString("videoTitle");
    }

    public AdVideoInfo getVideo() {
        JSONObject video = json.optJSONObject("video");
        // Null when there is no video object; otherwise a new wrapper on each call.
        return video == null ? null : new AdVideoInfo(video);
    }

    /** Whether a click goes straight to the ad's target, with no landing page between. */
    public boolean isDirectJump() {
        return json.optBoolean("directJump");
    }

    public List<AdItem> getChildren() {
        return children;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }
}
