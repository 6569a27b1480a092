/*
 * Checked exception that carries a numeric error code beside the message, so callers can branch on
 * the failure kind.
 */
package com.vivo.secboxsdk;

/**
 * A SecBox operation that failed, with its error code (e.g. -1 = empty input, -20 = malformed packet,
 * -21 = unknown packet version, -1000 = unexpected failure).
 */
public class SecBoxCipherException extends Exception {

    /**
     * Public and final, so handlers read the code directly instead of parsing the message.
     */
    public final int errorCode;

    public SecBoxCipherException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Keeps the underlying exception as the cause, for failures wrapped from other calls.
     */
    public SecBoxCipherException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
