/*
 * Reads single bits of an ad material's flags, treating a null ad or missing material as flags 0,
 * all bits off; e.g. flags 2 turn on detail auto download but not auto download.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdItem2;

/**
 * An ad's behaviour flags (its material's flag bits): bit 0 downloads its app on a click, bit 1 on a click
 * in its detail page.
 */
public class AdFlagUtil {

    private static int flags(AdItem2 ad) {
        return ad == null || ad.getMaterialInfo() == null ? 0 : ad.getMaterialInfo().getFlags();
    }

    public static boolean isAutoDownload(AdItem2 ad) {
        return AdJumpUtil.getBit(flags(ad), 0) == 1;
    }

    public static boolean isDetailAutoDownload(AdItem2 ad) {
        return AdJumpUtil.getBit(flags(ad), 1) == 1;
    }
}
