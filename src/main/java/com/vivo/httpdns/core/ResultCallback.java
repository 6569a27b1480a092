/*
 * Generic over the response type, with one method that takes the whole result.
 */
package com.vivo.httpdns.core;

/**
 * Receives the response of an asynchronous lookup inside the manager.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
