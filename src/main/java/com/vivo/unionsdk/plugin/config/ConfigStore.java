package com.vivo.unionsdk.plugin.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** Keeps the installed plugin's config. */
public final class ConfigStore {

    private static ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_sdk_plugin", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /** The installed plugin, or null. */
    public PluginConfig getConfig() {
        String json = prefs.getString("plugin", "");
        return TextUtils.isEmpty(json) ? null : PluginConfig.fromJson(json);
    }

    /** Whether the plugin of this id is the one installed. */
    public boolean hasConfig(String pluginId) {
        PluginConfig config = getConfig();
        return config != null && TextUtils.equals(config.pluginId, pluginId);
    }

    public void save(PluginConfig config) {
        prefs.edit().putString("plugin", PluginConfig.toJson(config)).apply();
    }
}
