/*
 * Single callback method with no arguments; it carries no error information.
 */
package com.vivo.unionsdk.open;

/** Told once the SDK's client has started. */
public interface SdkInitCallback {

    void onInitFinished();
}
