/*
 * Joins a host and a path into a request address, and a flag picks the scheme.
 */
package app.core.lib.common.util;

import android.content.Context;
import android.text.TextUtils;

/** Builds the address of a request to one of the game's servers. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The host with the scheme (https when {@code secure}, else http) put in front unless it has one, followed by
     * the path; "" when there is no host.
     */
    public static String buildUrlWithScheme(Context context, boolean secure, String host, String path) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String base = host.contains("://") ? host : (secure ? "https://" : "http://") + host;
        return TextUtils.isEmpty(path) ? base : base + path;
    }
}
