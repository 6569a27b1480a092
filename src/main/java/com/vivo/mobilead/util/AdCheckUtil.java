package com.vivo.mobilead.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.vivo.ad.model.AdItem2;

/**
 * What an ad shows, read with its defaults.
 */
public class AdCheckUtil {

    public static final int DEFAULT_BUTTON_COLOR = 0xFF2F6BFF;

    public static String getButtonText(AdItem2 ad) {
        return ad == null ? "" : ad.getButtonText();
    }

    /** The ad's button colour; the default blue when it has none or none that parses. */
    public static int getButtonBgColor(AdItem2 ad) {
        String color = ad == null ? null : ad.getButtonColor();
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
                // fall back to the default
            }
        }
        return DEFAULT_BUTTON_COLOR;
    }
}
