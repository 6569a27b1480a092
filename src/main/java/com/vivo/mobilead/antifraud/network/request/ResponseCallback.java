/*
 * Pairs a result handler with the Request state that the sender updates between attempts; by
 * default a failure is final once the request is cancelled or the last attempt has been made.
 */
package com.vivo.mobilead.antifraud.network.request;

import com.vivo.mobilead.antifraud.threads.HandlerManager;

/**
 * Hears the outcome of an id request. {@link #onError} answers whether the failure is final; while it is
 * not, the request is sent again, up to its number of attempts.
 *
 * @param <T> what the caller waits for
 */
public abstract class ResponseCallback<T> {

    /** The request this callback hears of. */
    public final Request request;
    private final boolean async;

    /**
     * @param async       whether the outcome is heard on a worker thread rather than the sending one
     * @param maxAttempts how many times the request may be sent
     */
    public ResponseCallback(boolean async, int maxAttempts) {
        this.async = async;
        // Each callback owns its own Request, created here with the attempt limit.
        this.request = new Request(maxAttempts);
    }

    public abstract void onResponse(String response);

    /** @return true when the request is not to be sent again */
    public boolean onError(String message, int code) {
        // With maxAttempts 3, attempts 0 and 1 return false and are retried, and attempt 2 returns
        // true; an override that keeps returning false is still stopped by the sender's loop
        // bound.
        return request.cancelled || request.attempt + 1 >= request.maxAttempts;
    }

    /** Runs {@code delivery} where this callback hears outcomes. */
    public void deliver(Runnable delivery) {
        if (async) {
            // Posts to the HandlerManager thread of type 2, so onResponse runs later and not on
            // the sending thread.
            HandlerManager.getInstance().post(delivery, 2);
        } else {
            delivery.run();
        }
    }

    public static class Request {
        /**
         * Volatile so that a cancel set from another thread is seen at the sender's next loop
         * check.
         */
        public volatile boolean cancelled;
        public volatile int attempt;
        public final int maxAttempts;
        public volatile byte[] body;
        public volatile String url;

        Request(int maxAttempts) {
            // Zero or negative becomes 1, so a request that is not cancelled is always sent at
            // least once.
            this.maxAttempts = Math.max(1, maxAttempts);
        }
    }
}
