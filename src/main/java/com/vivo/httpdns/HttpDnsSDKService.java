/*
 * A static facade over one DnsService built when the class loads. init hands that service the
 * context with no ConfigOptions, and each lookup goes straight to its resolveAll with the caller's
 * app id and host.
 */
package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.core.DnsService;

/**
 * The HTTPDNS entry of the app's network code: one shared {@link DnsService}, started once with the app's
 * context, that resolves hosts for the callers.
 */
public class HttpDnsSDKService {

    private static final DnsService SERVICE = new DnsService();

    public static boolean init(Context context) {
        return SERVICE.init(context, null);
    }

    /** The host's addresses, or an empty array when they are not known (the caller then uses the system). */
    public static String[] getIpsByHostSync(String appId, String host) {
        return SERVICE.resolveAll(appId, host);
    }
}
