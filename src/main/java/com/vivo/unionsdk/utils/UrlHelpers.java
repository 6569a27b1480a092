/*
 * appendParams and getUriQueryMap go through android.net.Uri, so values are encoded on the way in
 * and decoded on the way out. getPureUrl cuts the raw string, and appendAccountGeneralParams fills
 * the caller's map in place.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.sign.ParamSigner;

import java.util.HashMap;
import java.util.Map;

/** Builds and reads the SDK's request URLs. */
public final class UrlHelpers {

    private UrlHelpers() {
    }

    /** The URL with the parameters added to its query. */
    public static String appendParams(String url, Map<String, String> params) {
        // A null url becomes empty. An existing query is kept and the new pairs follow it in the
        // map's order, so a URL ending in ?a=1 given b = "x y" ends in ?a=1&b=x%20y.
        Uri.Builder builder = Uri.parse(url == null ? "" : url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key or value skips the pair instead of failing.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /** The query parameters of a URL. */
    public static Map<String, String> getUriQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        Uri uri = Uri.parse(url);
        // Uri's query getters throw for an opaque URI such as mailto:x, so such a URI gives an
        // empty map.
        if (uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            // A name given twice keeps its first value.
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** The URL without its query and fragment. */
    public static String getPureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        // The cut falls at whichever of '?' and '#' comes first: in p#f?x it is the '#' at index
        // 1, giving p.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /** The signature parameter of a post request: its name and value. */
    public static String[] getSignParamForPostRequest(HashMap<String, String> params) {
        return new String[] {"sign", ParamSigner.sign(params, "")};
    }

    /** Adds what every account request carries: the game, its version, the device and system. */
    public static void appendAccountGeneralParams(Context context, HashMap<String, String> params) {
        // Entries already stored under these four names are overwritten.
        params.put("packageName", context.getPackageName());
        params.put("appVersion", Helpers.formatPackageVersion(context));
        params.put("model", Device.getProductName());
        params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
    }
}
