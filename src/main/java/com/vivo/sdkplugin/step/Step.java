/*
 * Contract for chained steps: each step does its work and signals the context through onSuccess so
 * the chain can go on.
 */
package com.vivo.sdkplugin.step;

/** A step of the purchase-gated authentication; it goes on by telling its context of its success. */
public interface Step {

    void handle(Callback2 context);

    /** The context a step runs in. */
    interface Callback2 {
        void onSuccess();
    }
}
