/*
 * Callback contract through which a handler serves an SdkCall against the client that received it.
 */
package com.vivo.unionsdk.calls;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

/** Serves a named call on the SDK's client. */
public interface CallHandler {
    void handle(ISdkClient sdkClient, SdkCall sdkCall);
}
