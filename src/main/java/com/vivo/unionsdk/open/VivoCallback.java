/*
 * The answer comes back with its key, a code string and data.
 */
package com.vivo.unionsdk.open;

/** Told the answer of a free command sent to the service app. */
public interface VivoCallback {

    void onCallbackResult(String callbackKey, String code, String data);
}
