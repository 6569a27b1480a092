package com.vivo.mobilead.util;

import com.vivo.ad.model.AdItem2;

/**
 * What an ad's data allows.
 */
public class AdDataUtil {

    /** Whether the user may give feedback on the ad. */
    public static boolean isFeedbackEnabled(AdItem2 ad) {
        return ad != null && ad.isFeedbackEnabled();
    }
}
