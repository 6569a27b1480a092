/*
 * Immutable pair of a message and a code. toString puts the code first, so new
 * VivoAdError("timeout", 402) prints as "402: timeout".
 */
package com.vivo.mobilead.model;

/**
 * An error met inside the ad SDK: its message and code.
 */
public class VivoAdError {

    private final String errorMsg;
    private final int errorCode;

    public VivoAdError(String errorMsg, int errorCode) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }
}
