/*
 * Reads the shake switch and builds a fresh AnimationParams from an ad's config object on each
 * call.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * How an ad may be interacted with: whether shaking clicks it, and the shake's parameters.
 */
public class AdConfig {

    private final JSONObject json;

    public AdConfig(JSONObject json) {
        // The object must not be null, since both getters call into it directly.
        this.json = json;
    }

    public boolean isShakeEnabled() {
        return json.optBoolean("shakeEnabled");
    }

    public AnimationParams getAnimationParams() {
        // A missing animationParams object reaches the constructor as null, which keeps every
        // default.
        return new AnimationParams(json.optJSONObject("animationParams"));
    }
}
