/*
 * HttpClient.execute throws it from its two pre-checks, and it carries only a message.
 */
package com.vivo.httpdns.http;

/**
 * A request that could not be sent (no server, or parameters missing).
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
