/*
 * Immutable holder of token, host and timeout, built only through create.
 */
package com.vivo.mobilead.antifraud.network;

/**
 * Where and how an id request goes: the media app's key, the server address and the timeout.
 */
public class RequestConfig {

    private final String token;
    private final String host;
    private final int timeout;

    private RequestConfig(String token, String host, int timeout) {
        this.token = token;
        this.host = host;
        this.timeout = timeout;
    }

    public static RequestConfig create(String token, String host, int timeout) {
        return new RequestConfig(token, host, timeout);
    }

    public String getToken() {
        return token;
    }

    public String getHost() {
        return host;
    }

    /** Milliseconds; 10 s when not given. */
    public int getTimeout() {
        // Zero or negative falls back to the default: create(..., 0) gives 10000 while 5000 stays
        // 5000. HttpRequester uses this one value as both connect and read timeout.
        return timeout > 0 ? timeout : 10000;
    }
}
