/*
 * Callbacks ChainExecutor makes around each handler: onStart before it runs, onResult when it
 * records a result, and onFinish after it returns or throws.
 */
package com.vivo.httpdns.pipeline;

import com.vivo.httpdns.chain.RequestChain;

/**
 * Listener of a call's chain: told when each handler starts, builds a result and finishes.
 */
public interface Interceptor<T> {

    void onStart(RequestChain.Chain<T> chain, RequestChain<T> task);

    void onResult(RequestChain.Chain<T> chain, RequestChain<T> task, T result);

    void onFinish(RequestChain.Chain<T> chain, RequestChain<T> task);
}
