/*
 * CallbackRegistry invokes these methods from its own worker thread, not from the caller's thread.
 */
package com.vivo.mobilead.device.identity;

/**
 * Hears the OAID, or why it could not be had.
 */
public interface IdCallback {
    void onSuccess(String oaid);

    void onFailure(Exception e);
}
