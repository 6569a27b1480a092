/*
 * A handler's intercept either builds its own answer or calls proceed on the chain it was given,
 * which runs the later handlers in order.
 */
package com.vivo.httpdns.chain;

import java.io.IOException;

/**
 * A handler of a call's chain. Each handler gets the chain positioned after itself: it may answer, or pass
 * the call on with {@link Chain#proceed()}.
 */
public interface RequestChain<T> {

    String getName();

    /**
     * Returning without calling proceed ends the chain at this handler, and an IOException thrown
     * here passes back through the earlier handlers' proceed calls.
     */
    T intercept(Chain<T> chain) throws IOException;

    interface Chain<T> {

        /** Runs the next handler and returns its answer; past the last handler, the latest result. */
        T proceed() throws IOException;

        /** The handler that {@link #proceed()} runs, or null past the last one. */
        RequestChain<T> next();

        /** The latest result built before the current handler started, or null. */
        T previousResult();

        Call<T> getCall();

        /** Records a result that the current handler built, and tells the call's listener. */
        void onResult(RequestChain<T> handler, T result);
    }
}
