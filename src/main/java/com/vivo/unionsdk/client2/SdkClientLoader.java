/*
 * Produces an ISdkClient asynchronously by racing a worker-thread load against a 5-second
 * UI-thread timeout. The first side to notify sets callback to null, so the later side skips
 * notifying. The worker tries a plugin client when remote config and platform checks allow, and
 * otherwise builds the default client. Each creation path also stores a degrade client in the
 * client field for getClient. The status is 3 on timeout, 1 when no plugin config was used, 2 when
 * plugin install failed, and 0 when the plugin path returned a client.
 */
package com.vivo.unionsdk.client2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.cache.RemoteConfigManager;
import com.vivo.unionsdk.m.b.plugin.PluginLoader;
import com.vivo.unionsdk.plugin.config.ConfigStore;
import com.vivo.unionsdk.plugin.config.PluginConfig;
import com.vivo.unionsdk.plugin.config.dispatch.ConfigDispatcher;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter2;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

public class SdkClientLoader {
    /**
     * Set by each load call and cleared after the first notification; null means the result has
     * already been delivered.
     */
    private ClientCallback callback;
    /**
     * Holds the degrade client of the most recent policy, not the client passed to the callback.
     */
    private ISdkClient client;

    public void load(final Context context, ClientCallback clientCallback, final int mode) {
        this.callback = clientCallback;
        // Falls back to the default client if loading has not finished within 5 seconds.
        final SafetyTask task = new SafetyTask() {
            @Override
            public void doTask() {
                // Null here means the worker already delivered its client, so the timeout does
                // nothing.
                if (SdkClientLoader.this.callback != null) {
                    SdkClientLoader.this.callback
                            .onClientReady(SdkClientLoader.this
                                    .createDefaultClient(context, mode), 3);
                    SdkClientLoader.this.callback = null;
                }
            }
        };
        ThreadUtils.runOnUiThread(5000L, task);
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                SdkClientLoader.this.loadAndNotify(context, mode);
                // Cancels the pending timeout after the load; if loading took longer than 5
                // seconds, the timeout has already fired and loadAndNotify found callback null.
                ThreadUtils.removeFromUiThread(task);
            }
        });
    }

    /**
     * Called by both the timeout and the worker fallback; each call replaces the client field and
     * takes the activities from SdkClientManager again.
     */
    private ISdkClient createDefaultClient(Context context, int mode) {
        IClientPolicy policy = new ClientPolicyImpl();
        this.client = policy.createDegradeClient(context);
        SparseArray<ActivityInfo> activities = SdkClientManager
                .getInstance().takeActivities(context);
        return policy
                .createClient(context, StringDecoder.decodeString(new byte[]{}, 65), activities, mode);
    }

    private void loadAndNotify(Context context, int i) {
        ISdkClient sdkClient = null;
        // Stays 1 unless a plugin config is found and tried.
        int responseCode = 1;
        // A cached remote value, read with a decoded default, must equal a decoded constant before
        // the plugin path is considered.
        boolean safeMode = TextUtils.equals(RemoteConfigManager.getInstance().getCachedValue(StringDecoder2
                .decodeString(new byte[]{},
                        22), StringDecoder
                .decodeString(new byte[]{
                        32
                }, 17)), StringDecoder.decodeString(new byte[]{}, 32));
        String defaultVersion = String.valueOf(23);
        // Minimum API level for the plugin path; a missing or unparsable value falls back to 23,
        // so on API 22 the plugin is skipped.
        int minSdkForPlugin = Helpers.stringToInt(RemoteConfigManager.getInstance()
                .getCachedValue(StringDecoder
                        .decodeString(new byte[]{}, 84), defaultVersion), 23);
        if (Helpers.isThirdApp() && safeMode && Build.VERSION.SDK_INT >= minSdkForPlugin) {
            if (!Helpers.isVivoMobile()) {
                // On vivo devices the dispatcher is not run, so only what ConfigStore already
                // holds is used.
                ConfigDispatcher.loadAll(context);
            }

            PluginConfig pluginConfig = ConfigStore.getInstance(context).getConfig();
            if (pluginConfig != null) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(StringDecoder
                        .decodeString(new byte[]{}, 126)).append(pluginConfig.name);

                LOG.d(StringDecoder2.decodeString(new byte[]{}, 117), buffer.toString());
                // Null comes back only when install fails; an exception instead yields the default
                // client, which is still reported as 0.
                sdkClient = this.createPluginClientSafe(context, pluginConfig, i);
                if (sdkClient != null) {
                    responseCode = 0;

                } else {
                    responseCode = 2;
                }
                StabilityReporter2
                        .report(context, responseCode, pluginConfig.name, 1);
            }
        }

        // Reached when the plugin path was not taken or when install failed.
        if (sdkClient == null) {
            LOG.d(StringDecoder.decodeString(new byte[]{}, 12),
                    StringDecoder.decodeString(new byte[]{}, 2));
            sdkClient = this.createDefaultClient(context, i);
        }

        // If the timeout has already fired, this client is dropped, although the client field was
        // still overwritten.
        if (this.callback != null) {
            this.callback.onClientReady(sdkClient, responseCode);
            this.callback = null;

        }

    }

    /**
     * Catches Throwable so that plugin loading or linkage errors are reported and then replaced by
     * the default client.
     */
    private ISdkClient createPluginClientSafe(Context context, PluginConfig pluginConfig,
            int mode) {
        try {
            return this.createPluginClient(context, pluginConfig, mode);
        } catch (Throwable e) {
            StabilityReporter.getInstance().reportException(e, false);
            return this.createDefaultClient(context, mode);
        }
    }

    private ISdkClient createPluginClient(Context context, PluginConfig pluginConfig,
            int mode)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A failed install returns null, which loadAndNotify turns into status 2 and a default
        // client.
        boolean installed = PluginLoader.install(context, pluginConfig);
        if (!installed) {
            return null;
        }
        ClassLoader loader = PluginLoader.createClassLoader(context, pluginConfig);
        // The class is looked up through the plugin's loader without initialization and created
        // through its no-arg constructor; a class that is not an IClientPolicy throws
        // ClassCastException, which the caller catches.
        IClientPolicy clientPolicy = (IClientPolicy) Class
                .forName(StringDecoder.decodeString(new byte[]{}, 133), false, loader)
                .newInstance();
        this.client = clientPolicy.createDegradeClient(context);
        SparseArray<ActivityInfo> activities = SdkClientManager.getInstance()
                .takeActivities(context);
        return clientPolicy.createClient(context,
                StringDecoder.decodeString(new byte[]{}, 242),
                activities, mode);
    }

    /**
     * Returns the degrade client of the last policy used, or null before any client has been
     * created.
     */
    public ISdkClient getClient() {
        return this.client;
    }

    public interface ClientCallback {
        void onClientReady(ISdkClient sdkClient, int status);
    }
}
