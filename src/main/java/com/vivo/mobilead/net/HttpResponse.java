/*
 * Both stream fields hold the same object, so reading the body through either one consumes it for
 * the other. The headers are kept as passed.
 */
package com.vivo.mobilead.net;

import java.io.InputStream;
import java.util.Map;

/**
 * A response as a request parses it: the body stream (under both names its parsers use) and the headers.
 */
public class HttpResponse {
    public final InputStream stream;
    public final InputStream body;
    public final Map<String, String> headers;

    public HttpResponse(InputStream stream, Map<String, String> headers) {
        this.stream = stream;
        this.body = stream;
        this.headers = headers;
    }
}
