/*
 * Walks a list of handlers one position at a time, each executor fixed to one index and sharing
 * the call. A handler receives the executor for the next index; when it records a result through
 * onResult and then calls proceed, the following executor starts with that result as its previous
 * one, so each result flows down the chain. Past the last handler, proceed returns the latest
 * result instead of running anything. The call's listener, when present, hears every start, result
 * and finish.
 */
package com.vivo.httpdns.pipeline;

import com.vivo.httpdns.chain.BaseCall;
import com.vivo.httpdns.chain.Call;
import com.vivo.httpdns.chain.RequestChain;

import java.io.IOException;
import java.util.List;

/**
 * Runs a call's handlers in order. The executor at position i is the chain that handler i-1 works with:
 * {@link #proceed()} runs handler i with the executor at i+1, telling the call's listener.
 */
public class ChainExecutor<T> implements RequestChain.Chain<T> {

    private final List<RequestChain<T>> handlers;
    private final int index;
    private final BaseCall<T> call;
    private final T previousResult;
    /**
     * Set only by onResult on this executor.
     */
    private T result;

    /**
     * Starts a chain with no previous result; the list must hold RequestChain handlers.
     */
    public ChainExecutor(List handlers, int index, BaseCall call) {
        this(handlers, index, call, null);
    }

    private ChainExecutor(List<RequestChain<T>> handlers, int index, BaseCall<T> call, T previousResult) {
        this.handlers = handlers;
        this.index = index;
        this.call = call;
        this.previousResult = previousResult;
    }

    /**
     * A result recorded here wins over the one handed down; with neither, this is null.
     */
    private T latest() {
        return result != null ? result : previousResult;
    }

    @Override
    public T proceed() throws IOException {
        // Example: with three handlers, the executor at index 3 runs nothing and returns what
        // handler 2 recorded, or else what was handed down.
        if (index >= handlers.size()) {
            return latest();
        }
        RequestChain<T> handler = handlers.get(index);
        // Built before the listener is told, so onStart and onFinish see the same executor the
        // handler gets.
        ChainExecutor<T> nextChain = new ChainExecutor<>(handlers, index + 1, call, latest());
        Interceptor<T> listener = call.getChain();
        if (listener != null) {
            listener.onStart(nextChain, handler);
        }
        try {
            return handler.intercept(nextChain);
        } finally {
            if (listener != null) {
                listener.onFinish(nextChain, handler);
            }
        }
    }

    @Override
    public RequestChain<T> next() {
        // The handler proceed would run, or null past the end.
        return index < handlers.size() ? handlers.get(index) : null;
    }

    @Override
    public T previousResult() {
        return previousResult;
    }

    @Override
    public Call<T> getCall() {
        return call;
    }

    @Override
    public void onResult(RequestChain<T> handler, T result) {
        this.result = result;
        Interceptor<T> listener = call.getChain();
        if (listener != null) {
            listener.onResult(this, handler, result);
        }
    }
}
