package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's ad model as the app reads it for its ad report (the ad network's SDK is not part of
 * this project; its obfuscated names are kept): the ad's id, type and position kind, whether it is a download ad,
 * its extra data, its material and its tag list. The stand-in's placeholder ad is described by a JSON object
 * with those fields ("id", "adType", "positionType", "download", "extra", "material", "tags").
 */
public class b {

    private final JSONObject ad;

    public b(JSONObject ad) {
        this.ad = ad;
    }

    /** The ad's id. */
    public String L() {
        return ad.optString("id");
    }

    /** The ad's type. */
    public int n() {
        return ad.optInt("adType");
    }

    /** The kind of position the ad was asked for. */
    public int l() {
        return ad.optInt("positionType");
    }

    /** Whether the ad downloads an app. */
    public boolean e0() {
        return ad.optBoolean("download");
    }

    /** The ad's extra data, or null. */
    public w J() {
        JSONObject extra = ad.optJSONObject("extra");
        return extra == null ? null : new w(extra);
    }

    /** The ad's material, or null. */
    public Material g() {
        String material = ad.optString("material", null);
        return material == null ? null : new Material(material);
    }

    /** The ad's tags, or null. */
    public Object f() {
        return ad.opt("tags");
    }

    /** The material of an ad: its address. */
    public static class Material {
        private final String url;

        public Material(String url) {
            this.url = url;
        }

        public String e() {
            return url;
        }
    }
}
