/*
 * A click passes only for a non-null ad whose rendered flag is true, the flag that
 * AdViewCheckUtil.check writes.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdItem2;

/**
 * Whether a click on an ad may go through: the ad must be there and rendered.
 */
public class ClickCheckUtil {

    public static boolean canClick(AdItem2 ad) {
        return ad != null && ad.isRendered();
    }
}
