/*
 * Supplies the two clients the SDK can run with: OfflineSdkImpl as the degrade client and
 * CoreSdkDelegate as the main one.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.client.CoreSdkDelegate;
import com.vivo.unionsdk.client.OfflineSdkImpl;
import com.vivo.unionsdk.login.state.StateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;

/**
 * The built-in clients: the one that serves the game through the service app, and the web (offline) one
 * that the SDK falls back to when the service app cannot be verified.
 */
public class ClientPolicyImpl implements IClientPolicy {

    @Override
    public ISdkClient createDegradeClient(Context context) {
        // The context is not used; each call returns a new instance.
        return new OfflineSdkImpl();
    }

    @Override
    public ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activities, int appType) {
        // The StateDispatcher tracker is initialised with the context and activity map before the
        // client is created; version and appType are not read.
        StateDispatcher.getInstance().initTracker(context, activities);
        return new CoreSdkDelegate();
    }
}
