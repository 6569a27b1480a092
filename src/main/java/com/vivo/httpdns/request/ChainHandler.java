/*
 * Gives each handler of a call's chain a fixed name, returned by getName; subclasses supply the
 * interception itself.
 */
package com.vivo.httpdns.request;

import com.vivo.httpdns.chain.RequestChain;

/**
 * Base of the named handlers of a call's chain.
 */
public abstract class ChainHandler<T> implements RequestChain<T> {

    private final String name;

    public ChainHandler(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
