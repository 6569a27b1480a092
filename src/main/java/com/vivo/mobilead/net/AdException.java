/*
 * Checked exception carrying an int code and a message. The message also goes to super, so
 * getMessage, getMsg and getErrorMessage all agree, as do getCode and getErrorCode.
 */
package com.vivo.mobilead.net;

/**
 * A failed ad request: the SDK's error code and message.
 */
public class AdException extends Exception {

    private final int code;
    private final String msg;

    public AdException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return msg;
    }
}
