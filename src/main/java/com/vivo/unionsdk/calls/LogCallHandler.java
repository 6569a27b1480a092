/*
 * Handles an SDK call only by logging it as an error: a decoded prefix followed by the call's
 * name, under a decoded tag; the client is unused and the call's callback is never invoked.
 */
package com.vivo.unionsdk.calls;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

public class LogCallHandler implements CallHandler {
    @Override
    public void handle(ISdkClient sdkClient, SdkCall sdkCall) {
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decodeString(new byte[]{}, 38)).append(sdkCall.getCall());
        String tag = StringDecoder2.decodeString(new byte[]{}, 100);
        LOG.e(tag, message.toString());
    }
}
