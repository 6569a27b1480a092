/*
 * Holds one process-wide switch for the exit float ad, on by default; it is volatile, so a change
 * from any thread is seen by the others.
 */
package com.vivo.mobilead.unified.exitFloat;

/**
 * The switch of the exit float ad, which the ad server may turn off.
 */
public class ExitFloatController {

    private static final ExitFloatController INSTANCE = new ExitFloatController();

    private volatile boolean enabled = true;

    public static ExitFloatController getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
