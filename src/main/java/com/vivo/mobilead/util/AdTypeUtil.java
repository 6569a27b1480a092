/*
 * Returns 0 when the ad or its material info is null, otherwise the material's ad type unchanged.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdItem2;

/**
 * An ad's type, as its material gives it (4: a video with a sound switch).
 */
public class AdTypeUtil {

    public static int getType(AdItem2 ad) {
        return ad == null || ad.getMaterialInfo() == null ? 0 : ad.getMaterialInfo().getAdType();
    }
}
