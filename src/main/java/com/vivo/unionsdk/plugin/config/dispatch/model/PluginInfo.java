package com.vivo.unionsdk.plugin.config.dispatch.model;

import com.vivo.unionsdk.request.ResponseData;

/** The plugin the config server offers: whether to install it, its id, version, name, address and checksum. */
public class PluginInfo extends ResponseData {
    public boolean shouldInstall;
    public String pluginId;
    public int latestVersion;
    public String downloadUrl;
    public String description;
    public String checksum;
    public String name;
}
