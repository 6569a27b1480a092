/*
 * Fallback client whose connect only logs and reports result 3 at once, without contacting any
 * service app.
 */
package com.vivo.unionsdk.client3;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * The client for service apps older than the command protocol (or none installed). This SDK speaks only the
 * command protocol, so such a service app cannot verify the game: the result is 3 (not available).
 */
public class LegacyClient extends BaseClient {

    public LegacyClient(Context context, String appId, int clientType, ConnectCallback callback) {
        super(context, appId, clientType, callback);
    }

    @Override
    public void connect() {
        LOG.w("LegacyClient", "no service app that speaks the command protocol");
        // After disconnect the callback is null, and no result is delivered.
        if (callback != null) {
            callback.onVerifyResult(3);
        }
    }
}
