/*
 * The generic T fixes what succeed receives, while failed carries only an int code and text.
 */
package com.vivo.httpdns.callback;

/**
 * Outcome of an asynchronous call: its result, or the code and message of the error that ended it.
 */
public interface Callback2<T> {

    void succeed(T result);

    void failed(int code, String message);
}
