package com.vivo.unionsdk.sign;

import android.net.Uri;
import android.text.TextUtils;

/** The pages the SDK trusts with the player's cookies: https pages on the hosts that {@link WebPage} allows. */
public final class UrlWhitelist {

    private UrlWhitelist() {
    }

    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                && WebPage.isAllowedUrl(url);
    }
}
