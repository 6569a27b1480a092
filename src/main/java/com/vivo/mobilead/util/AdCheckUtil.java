/*
 * Reads what an ad shows, and which kind of label it needs, giving an empty string for a null ad
 * rather than null. getAdCustomType decides in order: a named package wins and is checked against
 * the installed apps, then material with a type, else web.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AdMaterialInfo;

/**
 * What an ad shows, read with its defaults.
 */
public class AdCheckUtil {

    /**
     * The kinds returned by getAdCustomType.
     */
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_OPEN = 2;
    public static final int TYPE_MATERIAL = 3;
    public static final int TYPE_WEB = 4;

    public static String getButtonText(Context context, AdItem2 ad) {
        return ad == null ? "" : ad.getButtonText();
    }

    /** The ad's button colour as #RRGGBB; empty when it has none. */
    public static String getButtonBgColor(AdItem2 ad) {
        return ad == null ? "" : ad.getButtonColor();
    }

    public static String getIconUrl(AdItem2 ad) {
        return ad == null ? "" : ad.getIconUrl();
    }

    public static String getDescription(AdItem2 ad) {
        return ad == null ? "" : ad.getDescription();
    }

    /**
     * Which text an ad's label shows: {@link #TYPE_DOWNLOAD} for an app that is not installed,
     * {@link #TYPE_OPEN} for one that is, {@link #TYPE_MATERIAL} for the material's own text, else
     * {@link #TYPE_WEB}.
     */
    public static int getAdCustomType(Context context, AdItem2 ad) {
        // The package check comes first, so an app ad that also has material still gets 1 or 2;
        // e.g. an ad naming an installed package gives 2.
        if (ad != null && ad.getAppInfo() != null && !TextUtils.isEmpty(ad.getAppInfo().getPackageName())) {
            return AdJumpUtil.isInstalled(context, ad.getAppInfo().getPackageName()) ? TYPE_OPEN : TYPE_DOWNLOAD;
        }
        // Material counts only with a non-zero type.
        if (ad != null && isValidMaterial(ad.getMaterialInfo())) {
            return TYPE_MATERIAL;
        }
        return TYPE_WEB;
    }

    /** Whether the material says what it is (a material type). */
    public static boolean isValidMaterial(AdMaterialInfo info) {
        return info != null && info.getMaterialType() != 0;
    }

    /** Whether the ad is a native ad (its style says so: 2). */
    public static boolean isNativeAd(AdItem2 ad) {
        // Only ads of the AdItem subclass can be native; any other AdItem2, or null, gives false,
        // since instanceof is false for null.
        return ad instanceof com.vivo.ad.model.AdItem && ((com.vivo.ad.model.AdItem) ad).getAdStyle() == 2;
    }
}
