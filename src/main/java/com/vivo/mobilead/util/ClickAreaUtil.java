/*
 * A null ad is never fully clickable; otherwise the ad's own isFullAreaClickable flag decides.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdItem2;

/**
 * Which parts of an ad are clickable.
 */
public class ClickAreaUtil {

    /** Whether the whole ad is clickable, not only its button and picture. */
    public static boolean isFullAreaClickable(AdItem2 ad) {
        return ad != null && ad.isFullAreaClickable();
    }
}
