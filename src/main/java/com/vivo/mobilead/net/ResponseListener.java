/*
 * Parsed values arrive as Object, so a listener casts them to its request's result type.
 */
package com.vivo.mobilead.net;

/**
 * Receives what a request parsed from its response.
 */
public interface ResponseListener {
    void onResponse(Object response);
}
