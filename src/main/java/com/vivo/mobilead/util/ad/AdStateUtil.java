/*
 * Marks a dismissed ad as not rendered; a null ad is ignored.
 */
package com.vivo.mobilead.util.ad;

import com.vivo.ad.model.AdItem2;

/**
 * An ad's shown state: a dismissed ad is no longer rendered, so clicks on it no longer go through.
 */
public class AdStateUtil {

    public static void onDismiss(AdItem2 ad) {
        if (ad != null) {
            ad.setRendered(false);
        }
    }
}
