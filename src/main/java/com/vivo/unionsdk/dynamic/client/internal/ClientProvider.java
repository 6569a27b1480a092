/*
 * Returns the application context held by the SdkClientManager singleton, with no null check.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

import com.vivo.unionsdk.client2.SdkClientManager;

/** The context the SDK's client runs in: the game's application. */
public final class ClientProvider {

    private ClientProvider() {
    }

    public static Context get() {
        return SdkClientManager.getAppContext(SdkClientManager.getInstance());
    }
}
