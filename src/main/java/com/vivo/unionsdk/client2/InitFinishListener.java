/*
 * Passes the init-finished signal on to any callback registered with the manager, then stores the
 * time since ClientReadyCallback captured its start and logs the whole shared stability record.
 */
package com.vivo.unionsdk.client2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.LOG;

public class InitFinishListener implements SdkInitCallback {

    public final ClientReadyCallback clientReadyCallback;
    public final long startTime;

    public InitFinishListener(ClientReadyCallback clientCallback, long startTime) {
        this.clientReadyCallback = clientCallback;
        this.startTime = startTime;
    }

    @Override
    public void onInitFinished() {
        // The registered callback is optional; with none set, only the timing and the log happen.
        if (SdkClientManager.getInitCallback(clientReadyCallback.manager) != null) {
            SdkClientManager.getInitCallback(clientReadyCallback.manager).onInitFinished();
        }

        // Written after the user callback returns, so its run time counts: a start at 5000 ms and
        // a finish at 5120 ms give 120.
        clientReadyCallback.stabilityRecord.callbackDurationMillis
                = System.currentTimeMillis() - startTime;
        String message = StringDecoder2.decode(new byte[]{}, 209) + String.valueOf(clientReadyCallback.stabilityRecord);
        LOG.d(StringDecoder.decode(new byte[]{}, 138), message);
    }

}
