/*
 * Holds shake animation and detection values, each starting at a fixed default. The JSON
 * constructor overrides eight of them from an ad config, while the scale factor and both delays
 * change only through setters, and range, duration and distance threshold have no setters at all.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * How a shake component animates and how hard a shake must be: the scale, the delays, the shake's speed,
 * width, offset, distance, range, duration and the thresholds that count as a shake.
 */
public class AnimationParams {

    /**
     * Field initialisers run before either constructor body, so the JSON constructor sees these
     * defaults as its fallbacks.
     */
    private float scaleFactor = 1f;
    private float shakeThreshold = 15f;
    private float startDelay;
    private float endDelay;
    private float shakeSpeed = 1f;
    private float shakeWidth = 10f;
    private float shakeOffset = 5f;
    private float shakeDistance = 5f;
    private float shakeRange = 30f;
    private long shakeDuration = 500;
    private double distanceThreshold = 10;

    /**
     * Keeps every default.
     */
    public AnimationParams() {
    }

    /** The parameters an ad's config gives; those it lacks keep their defaults. */
    public AnimationParams(JSONObject json) {
        // A null object leaves all defaults, as the no-argument constructor does.
        if (json != null) {
            // Each fallback is the field's current default, so a key that is missing or not a
            // number keeps it: {"shakeSpeed": 2} changes only shakeSpeed, to 2.
            shakeThreshold = (float) json.optDouble("shakeThreshold", shakeThreshold);
            shakeSpeed = (float) json.optDouble("shakeSpeed", shakeSpeed);
            shakeWidth = (float) json.optDouble("shakeWidth", shakeWidth);
            shakeOffset = (float) json.optDouble("shakeOffset", shakeOffset);
            shakeDistance = (float) json.optDouble("shakeDistance", shakeDistance);
            shakeRange = (float) json.optDouble("shakeRange", shakeRange);
            // optLong truncates a fractional value, so 500.9 becomes 500.
            shakeDuration = json.optLong("shakeDuration", shakeDuration);
            distanceThreshold = json.optDouble("distanceThreshold", distanceThreshold);
        }
    }

    public void setScaleFactor(float scaleFactor) {
        // The scale factor and both delays are never read from JSON, so these setters are their
        // only source besides the defaults.
        this.scaleFactor = scaleFactor;
    }

    public void setShakeThreshold(float shakeThreshold) {
        this.shakeThreshold = shakeThreshold;
    }

    public void setStartDelay(float startDelay) {
        this.startDelay = startDelay;
    }

    public void setEndDelay(float endDelay) {
        this.endDelay = endDelay;
    }

    public void setShakeSpeed(float shakeSpeed) {
        this.shakeSpeed = shakeSpeed;
    }

    public void setShakeWidth(float shakeWidth) {
        this.shakeWidth = shakeWidth;
    }

    public void setShakeOffset(float shakeOffset) {
        this.shakeOffset = shakeOffset;
    }

    public void setShakeDistance(float shakeDistance) {
        this.shakeDistance = shakeDistance;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /** The acceleration, in m/s², above which a movement is a shake. */
    public float getShakeThreshold() {
        return shakeThreshold;
    }

    public float getStartDelay() {
        return startDelay;
    }

    public float getEndDelay() {
        return endDelay;
    }

    public float getShakeSpeed() {
        return shakeSpeed;
    }

    public float getShakeWidth() {
        return shakeWidth;
    }

    public float getShakeOffset() {
        return shakeOffset;
    }

    public float getShakeDistance() {
        return shakeDistance;
    }

    /** The angle, in degrees, the shake animation turns through. */
    public float getShakeRange() {
        return shakeRange;
    }

    /** Milliseconds one shake animation takes. */
    public long getShakeDuration() {
        return shakeDuration;
    }

    /** How far, in m/s², the device must move for the shake to count. */
    public double getDistanceThreshold() {
        return distanceThreshold;
    }
}
