package com.vivo.mobilead.unified.base;

/**
 * Stand-in for the ad SDK's public error type (the ad network's SDK is not part of this project): the
 * code and message an ad failure is reported with.
 */
public class VivoAdError {

    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
