/*
 * Checks on an ad's data that never fail on null: each gives false for a null ad.
 */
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

    /**
     * Guard for the app checks below, so they never read app info from a null ad or a missing app
     * info.
     */
    public static boolean hasAppInfo(AdItem2 ad) {
        return ad != null && ad.getAppInfo() != null;
    }

    /** Whether the ad offers an app: it names the app's package. */
    public static boolean isAppAd(AdItem2 ad) {
        // An app info with an empty package name does not count.
        return hasAppInfo(ad) && !android.text.TextUtils.isEmpty(ad.getAppInfo().getPackageName());
    }

    /** Whether the ad shows its app's details: it names the app. */
    public static boolean isAppInfoAd(AdItem2 ad) {
        return hasAppInfo(ad) && !android.text.TextUtils.isEmpty(ad.getAppInfo().getAppName());
    }

    /** Whether the ad has material to show. */
    public static boolean isValid(AdItem2 ad) {
        return ad != null && ad.getMaterialInfo() != null;
    }
}
