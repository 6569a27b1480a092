/*
 * Turns request values into the text or numbers that requests carry, gives the device id held by
 * ConfigStore, and tells whether text holds Chinese characters.
 */
package com.vivo.mobilead.util;

/**
 * Text forms of request values.
 */
public class StringUtil {

    public static String getDeviceId() {
        return ConfigStore.getInstance().getDeviceId();
    }

    /** The style value of an ad list request whose ad style has none of its own. */
    public static int getDefaultStyleParam() {
        return 0;
    }

    public static String adStyleToString(int adStyle) {
        return String.valueOf(adStyle);
    }

    /** Whether {@code text} holds a CJK ideograph. */
    public static boolean containsChinese(String text) {
        if (text == null) {
            return false;
        }
        // The index moves one char at a time, so an ideograph outside the basic plane is still
        // found at its high surrogate. Null or empty text gives false.
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
