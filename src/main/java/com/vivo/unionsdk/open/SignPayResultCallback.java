/*
 * Single callback method with an int result code and a data string.
 */
package com.vivo.unionsdk.open;

/** Told the result of signing a withholding agreement. */
public interface SignPayResultCallback {

    void onSignPayResult(int resultCode, String data);
}
