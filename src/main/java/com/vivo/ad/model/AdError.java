/*
 * Immutable carrier of a load failure: all four values are fixed at construction, and the three
 * strings may be null.
 */
package com.vivo.ad.model;

/**
 * Why an ad or its material could not be loaded: code, message, and the ad's token and request id where
 * known.
 */
public class AdError {

    private final int code;
    private final String message;
    private final String token;
    private final String requestId;

    /**
     * The values are stored unchecked; nothing here fills in a missing token or request id.
     */
    public AdError(int code, String message, String token, String requestId) {
        this.code = code;
        this.message = message;
        this.token = token;
        this.requestId = requestId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getRequestId() {
        return requestId;
    }
}
