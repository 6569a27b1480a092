/*
 * Two outcomes: verifyOk with no data, verifyFailed with an int code.
 */
package com.vivo.unionsdk.open;

/** Told whether the purchase-gated authentication passed, or its failure code. */
public interface AuthenticCallback {

    void verifyOk();

    void verifyFailed(int code);
}
