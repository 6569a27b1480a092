/*
 * Holds a numeric request failure code. A message is decoded only for code 0, and any other code
 * leaves the message null.
 */
package com.vivo.unionsdk.request;

import app.sdk.crypto.StringDecoder2;

public class RequestError {

    private String message;

    private int code = -1;

    public RequestError(int code) {
        this.code = code;
        if (code == 0) {
            message = StringDecoder2.decodeString(new byte[]{}, 192);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
