/*
 * Single callback method receiving the vibration setting as an int status.
 */
package com.vivo.unionsdk.open;

/** Told whether the device's game vibration is on. */
public interface VibrateStatusCallback {

    void onReceivedVibrateStatus(int status);
}
