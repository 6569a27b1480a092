/*
 * Answers plugin questions from two sources: Helpers.isDynamicEnv for whether the SDK runs as a
 * plugin, and the ConfigStore's PluginConfig for its version.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.plugin.config.ConfigStore;
import com.vivo.unionsdk.plugin.config.PluginConfig;
import com.vivo.unionsdk.utils.Helpers;

/** Whether the SDK's client runs from a downloaded plugin, and that plugin's version. */
public final class DynamicClientHolder {

    private static final DynamicClientHolder INSTANCE = new DynamicClientHolder();

    private DynamicClientHolder() {
    }

    public static DynamicClientHolder getInstance() {
        return INSTANCE;
    }

    public boolean isDynamicLoaded() {
        return Helpers.isDynamicEnv();
    }

    /** Whether a plugin client is there to talk to the service app itself. */
    public boolean isAvailable() {
        // Gives the same answer as isDynamicLoaded; no separate check of the service app is made.
        return isDynamicLoaded();
    }

    /** The installed plugin's version, 0 without one. */
    public int getVersion() {
        // Without an app context there is no ConfigStore to read, so the version is 0; the context
        // is fetched again below rather than reused.
        if (SdkClientManager.getAppContext(SdkClientManager.getInstance()) == null) {
            return 0;
        }
        PluginConfig config = ConfigStore.getInstance(SdkClientManager.getAppContext(SdkClientManager.getInstance())).getConfig();
        // A store that holds no config also yields 0.
        return config == null ? 0 : config.version;
    }
}
