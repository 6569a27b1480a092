/*
 * Single callback method receiving the form's outcome as an int status.
 */
package com.vivo.unionsdk.open;

/** Told the result of the real-name form. */
public interface FillRealNameCallback {

    void onRealNameStatus(int status);
}
