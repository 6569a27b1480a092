/*
 * Generic over the result type, so one interface serves any lookup's value.
 */
package com.vivo.httpdns;

/**
 * Result of an asynchronous lookup: the resolved value, or an error code with its message.
 */
public interface Callback<T> {

    void succeed(T result);

    void failed(int code, String message);
}
