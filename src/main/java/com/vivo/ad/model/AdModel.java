/*
 * A plain holder filled through setters, with static tests that sort component type numbers; an
 * unset type is 0.
 */
package com.vivo.ad.model;

/**
 * An ad's animation component as its template sets it up: its type, animation file, bounds and shake
 * parameters. Types, as the animation node treats them: 1 and 2 slide, 3 taps (when the ad's action type
 * is 2), 4 and 6 shake, 5 takes no touch, 7 plays once.
 */
public class AdModel {

    private int adType;
    private String sourceUrl;
    /**
     * extra and animationParams stay null until set.
     */
    private AdExtra extra;
    private AnimationParams animationParams;

    public static boolean isShakeType(int adType) {
        // Exactly 4 and 6; 0 and every other number give false.
        return adType == 4 || adType == 6;
    }

    /** Whether the component is slid or tapped. */
    public static boolean hasClickAction(int adType) {
        // Exactly 1, 2 and 3; 0 and 4 to 7 give false.
        return adType == 1 || adType == 2 || adType == 3;
    }

    /** Whether a tap on the component may click the ad. */
    public static boolean isClickAllowed(int adType) {
        // True for every type but 5, including an unset 0.
        return adType != 5;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public AdExtra getExtra() {
        return extra;
    }

    public void setExtra(AdExtra extra) {
        this.extra = extra;
    }

    public AnimationParams getAnimationParams() {
        return animationParams;
    }

    public void setAnimationParams(AnimationParams animationParams) {
        this.animationParams = animationParams;
    }
}
