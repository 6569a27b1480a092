/*
 * Reads the templates' close style from the application's meta-data on every call, falling back to
 * 0.
 */
package adsdk.ads.core.app.config;

import app.analytics.AppSdk;
import app.cache.util.DeviceUtils;

/** The ad templates' settings: the close style is the application's meta-data {@code ad_close_style}. */
public final class SdkSettings {

    public static final String META_CLOSE_STYLE = "ad_close_style";

    private static final SdkSettings INSTANCE = new SdkSettings();

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    /** 0: a small hint icon closes a popup ad; otherwise a close bar with its button. */
    public int getCloseStyle() {
        try {
            // A null value, or text that is not a whole number, throws a runtime exception and
            // gives 0; " 1 " parses to 1 after the trim.
            return Integer.parseInt(DeviceUtils.getMetaData(AppSdk.shared().getContext(), META_CLOSE_STYLE).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
