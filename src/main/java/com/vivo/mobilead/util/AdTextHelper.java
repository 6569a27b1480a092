/*
 * Null or empty text falls back to the ad's title, and a null ad to an empty string; a null view
 * is skipped.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.widget.TextView;

import com.vivo.ad.model.AdItem2;

/**
 * Puts an ad's text into a text view: the given text, else the ad's title.
 */
public class AdTextHelper {

    public static void bindText(Context context, AdItem2 ad, TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text != null && !text.isEmpty() ? text : ad == null ? "" : ad.getTitle());
    }
}
