package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's extra data of an ad (the ad network's SDK is not part of this project; its obfuscated
 * name is kept): read by the app as JSON text.
 */
public class w {

    private final JSONObject extra;

    public w(JSONObject extra) {
        this.extra = extra;
    }

    /** The extra data as JSON text. */
    public String u() {
        return extra.toString();
    }
}
