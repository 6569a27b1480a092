/*
 * Any exception from Color.parseColor on malformed text is caught and mapped to Color.TRANSPARENT
 * (0), so callers never see a parse failure.
 */
package com.vivo.mobilead.util;

import android.graphics.Color;

/**
 * Colour texts (#RRGGBB, #AARRGGBB, names) read without failing: a text that is no colour is transparent.
 */
public class ColorUtil {

    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }
}
