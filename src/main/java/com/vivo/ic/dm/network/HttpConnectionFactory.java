/*
 * Stateless singleton that opens a URL connection, directly when no proxy is given and through the
 * proxy otherwise.
 */
package com.vivo.ic.dm.network;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the download manager's connections, through the given proxy when there is one.
 */
public class HttpConnectionFactory {

    private static final HttpConnectionFactory INSTANCE = new HttpConnectionFactory();

    public static HttpConnectionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param mode the caller's network mode (1 = Wi-Fi only, 2 = any network); the caller checks it
     */
    public URLConnection createConnection(URL url, Proxy proxy, int mode) throws IOException {
        // mode plays no part here; the connection's class follows from the URL's protocol, for
        // example HttpsURLConnection for https.
        return proxy == null ? url.openConnection() : url.openConnection(proxy);
    }
}
