/*
 * Receives the client produced by the loader, stores it in the manager, records load timing,
 * reports readiness and then schedules the init-finished notice on the UI thread. Every field is
 * captured once by SdkClientManager.init and read later by InitFinishListener and InitNotifier, so
 * a single stability record collects timings across both callbacks.
 */
package com.vivo.unionsdk.client2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter2;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

public class ClientReadyCallback implements SdkClientLoader.ClientCallback {

    public final SdkClientManager manager;
    public final SdkClientLoader sdkClientLoader;
    public final StabilityReporter2.StabilityRecord stabilityRecord;
    public final long startTime;
    public final Context context;
    public final String appKey;
    public final VivoConfigInfo config;

    public ClientReadyCallback(SdkClientManager manager, SdkClientLoader sdkClientLoader,
                               StabilityReporter2.StabilityRecord stabilityRecord, long startTime,
                               Context context, String appKey, VivoConfigInfo config) {
        this.manager = manager;
        this.sdkClientLoader = sdkClientLoader;
        this.stabilityRecord = stabilityRecord;
        this.startTime = startTime;
        this.context = context;
        this.appKey = appKey;
        this.config = config;
    }

    @Override
    public void onClientReady(ISdkClient realClient, int versionCode) {
        String message = StringDecoder.decode(new byte[]{}, 18) + realClient.getClass().getClassLoader();
        LOG.d(StringDecoder2.decode(new byte[]{}, 21), message);
        // realClient becomes the manager's client, read by getClientClassLoader and checked by the
        // proxy; the loader's own client becomes connectedClient, which connect later hands to the
        // dispatcher.
        SdkClientManager.setClient(manager, realClient);
        SdkClientManager.setConnectedClient(manager, sdkClientLoader.getClient());
        // Load time runs from the start of init to this callback: a start at 1000 ms and a ready
        // call at 1350 ms give 350.
        stabilityRecord.loadDurationMillis = System.currentTimeMillis() - startTime;
        // The callback duration is measured from here, so it includes the readiness report and the
        // hop to the UI thread.
        long callbackStart = System.currentTimeMillis();
        StabilityReporter2.reportClientReady(context, versionCode, stabilityRecord);
        InitFinishListener listener = new InitFinishListener(this, callbackStart);
        InitNotifier notifier = new InitNotifier(this, listener);
        // The notifier holds the listener and runs through ThreadUtils on the UI thread instead of
        // on the loader's calling thread.
        ThreadUtils.runOnUiThread(notifier);
    }
}
