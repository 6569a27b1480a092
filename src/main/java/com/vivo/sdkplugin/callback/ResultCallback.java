/*
 * Single-method callback through which a caller receives the integer code the service app answered
 * with.
 */
package com.vivo.sdkplugin.callback;

/** Told the result code the service app answered a request with. */
public interface ResultCallback {
    void onResult(int resultCode);
}
