/*
 * One method, given the new state as a plain int code.
 */
package com.vivo.unionsdk.login.state;

/** Told of each change of the app's state as the StateDispatcher keeps it. */
public interface ActivityStateListener {
    void onStateChanged(int state);
}
