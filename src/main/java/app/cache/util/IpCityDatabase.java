/*
 * Lazily created, process-wide single instance whose three lookups each return an empty string for
 * any key. getInstance is synchronized, so concurrent first calls still build only one instance.
 * The Context argument is not stored.
 */
package app.cache.util;

import android.content.Context;

/**
 * The app's lookup table (IP to city, and the keyed entries that TextFacade reads). Its data is not part
 * of this build, so no key has an entry and every lookup answers "".
 */
public final class IpCityDatabase {

    private static IpCityDatabase instance;

    public static synchronized IpCityDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new IpCityDatabase();
        }
        return instance;
    }

    public String lookupCity(String key) {
        return "";
    }

    public String resolveRegion(String key, boolean fallback) {
        return "";
    }

    public String lookupSubRegion(String key, String subKey) {
        return "";
    }
}
