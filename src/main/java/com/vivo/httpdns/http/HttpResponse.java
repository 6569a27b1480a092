/*
 * The fields are public and filled by HttpClient, and statusCode stays 0 when the exchange failed
 * before a status arrived.
 */
package com.vivo.httpdns.http;

/**
 * What a server answered: the HTTP status and body, or the exception that ended the exchange.
 */
public class HttpResponse {

    public int statusCode;
    public String body;
    public Exception exception;

    public boolean hasException() {
        return exception != null;
    }

    public boolean isSuccessful() {
        // Only a 2xx code with no exception counts, so 304 is not successful.
        return exception == null && statusCode >= 200 && statusCode < 300;
    }
}
