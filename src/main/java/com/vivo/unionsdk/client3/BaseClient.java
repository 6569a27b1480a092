/*
 * Base class for service-app verification clients: it holds the connection inputs, leaves connect
 * to subclasses, and results go to the callback.
 */
package com.vivo.unionsdk.client3;

import android.content.Context;

/** A connection to the service app that verifies the game; the result goes to its callback. */
public abstract class BaseClient {

    /** Told the result of the verification: 0 verified, another code why not. */
    public interface ConnectCallback {
        void onVerifyResult(int result);
    }

    public Context context;
    public String appId;
    public int clientType;
    public ConnectCallback callback;

    public BaseClient(Context context, String appId, int clientType, ConnectCallback callback) {
        this.context = context;
        this.appId = appId;
        this.clientType = clientType;
        this.callback = callback;
    }

    public abstract void connect();

    /**
     * Clears the callback, so a result that arrives later is dropped by subclasses that check for
     * null, as LegacyClient does.
     */
    public void disconnect() {
        callback = null;
    }
}
