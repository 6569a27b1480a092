/*
 * Contract for whatever produces the text sent as an id request body.
 */
package com.vivo.mobilead.antifraud.deviceid;

/**
 * Builds the body of an id request.
 */
public interface IdProvider {
    String buildRequestBody();
}
