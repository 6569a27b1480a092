/*
 * Builds a parameter map of device, network and current plugin details, sends it through
 * DataLoader, and turns the JSON reply into a PluginInfo. The parser below fills the PluginInfo,
 * and the listener then filters it before anything reaches the caller. The listener stops when the
 * stored config's version is already at or above the reply's latest version, when ConfigStore
 * already has a config for the reply's plugin id, or when the reply says not to install. Only a
 * reply that passes all three checks is handed to the ConfigCallback, and request failures are
 * only logged, so the callback never hears of them.
 */
package com.vivo.unionsdk.dynamic.install;

import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.O0O0OO_2;
import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.Oo0Ooo_2;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.deviceinfo.StatInfoBuilder;
import com.vivo.unionsdk.plugin.config.ConfigStore;
import com.vivo.unionsdk.plugin.config.PluginConfig;
import com.vivo.unionsdk.plugin.config.dispatch.model.PluginInfo;
import com.vivo.unionsdk.request.DataLoadListener;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.ResponseData;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigRequester {

    public static void requestConfig(final Context context, final ConfigCallback callback) {
        HashMap<String, String> parames = new HashMap<>();
        String suid = StatInfoBuilder.getInstance(context).getUuid();
        parames.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 253), suid);
        String model = Device.getProductName();
        parames.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 234), model);
        parames.put(O0O0OO_2.Oo0Ooo(new byte[]{}, 61), O0O0OO_2.Oo0Ooo(new byte[]{}, 195));
        String os = Build.VERSION.RELEASE;
        parames.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 138), os);
        String androidOsVer = String.valueOf(Build.VERSION.SDK_INT);
        parames.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 52), androidOsVer);
        String net_type = NetworkUnit.getConnectionType(context);
        parames.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 132), net_type);
        String app_code = String.valueOf(4771);
        parames.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 157), app_code);
        // The stored config is read once here and captured by the listener, so the version check
        // later compares against this snapshot rather than a fresh read.
        final PluginConfig config = ConfigStore.getInstance(context).getConfig();
        // With no stored config the version sent is 0, and the listener's version check is skipped
        // entirely.
        String plugin_code = String.valueOf(config != null ? config.version : 0L);
        parames.put(O0O0OO_2.Oo0Ooo(new byte[]{}, 121), plugin_code);
        DataLoadListener listener = new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(ResponseData responseData) {
                // The cast holds because the parser below returns a PluginInfo on every path,
                // including a null JSON object.
                PluginInfo pluginInfo = (PluginInfo) responseData;
                // Example: stored version 5 with a reply latest version of 4 or 5 stops here,
                // while a reply latest version of 6 goes on to the next check.
                if (config != null && config.version >= pluginInfo.latestVersion) {
                    LOG.d(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 214), O0O0OO_2.Oo0Ooo(new byte[]{}, 163));
                    return;
                }
                // This lookup goes by plugin id, so a stored config for that id stops the install
                // even when the version check above passed.
                if (ConfigStore.getInstance(context).hasConfig(pluginInfo.pluginId)) {
                    LOG.d(O0O0OO_2.Oo0Ooo(new byte[]{}, 91), Oo0Ooo_2.Oo0Ooo(new byte[]{}, 60) + pluginInfo.pluginId);
                    return;
                }
                // Only this branch calls the callback, so a reply with shouldInstall false is
                // logged and dropped.
                if (pluginInfo.shouldInstall) {
                    callback.onConfigLoaded(pluginInfo);
                } else {
                    LOG.d(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 152), Oo0Ooo_2.Oo0Ooo(new byte[]{}, 225));
                }
            }

            /**
             * 数据加载失败
             *
             * @param error 失败原因
             */
            @Override
            public void onDataLoadFailed(RequestError error) {
                LOG.e(O0O0OO_2.Oo0Ooo(new byte[]{}, 213), O0O0OO_2.Oo0Ooo(new byte[]{}, 170));
            }
        };
        DataParser parser = new DataParser() {
            @Override
            public ResponseData parseData(JSONObject jsonObject) {
                PluginInfo pluginInfo = new PluginInfo();
                // A missing body still yields a PluginInfo, marked not to install, so the listener
                // never passes it on to the callback.
                if (jsonObject == null) {
                    pluginInfo.shouldInstall = false;
                    return pluginInfo;
                }
                pluginInfo.shouldInstall = JsonParser.getBoolean(jsonObject,
                        Oo0Ooo_2.Oo0Ooo(new byte[]{}, 116));
                pluginInfo.pluginId = JsonParser.getString(jsonObject, O0O0OO_2.Oo0Ooo(new byte[]{}, 41));
                pluginInfo.latestVersion = JsonParser.getInt(
                        jsonObject, O0O0OO_2.Oo0Ooo(new byte[]{}, 37));
                pluginInfo.downloadUrl = JsonParser.getString(
                        jsonObject, O0O0OO_2.Oo0Ooo(new byte[]{}, 186));
                JsonParser.getLong(jsonObject, Oo0Ooo_2.Oo0Ooo(new byte[]{}, 14));
                pluginInfo.description = JsonParser.getString(jsonObject, Oo0Ooo_2.Oo0Ooo(new byte[]{}, 61));
                return pluginInfo;
            }
        };
        // DataLoader takes both the listener and the parser, so the parser's PluginInfo is what
        // arrives in onDataLoadSucceeded.
        DataLoader.load(O0O0OO_2.Oo0Ooo(new byte[]{}, 77), parames, listener, parser);
    }

    /**
     * Receives a PluginInfo only after it has passed the listener's version, stored-id and
     * shouldInstall checks.
     */
    public static interface ConfigCallback {
        void onConfigLoaded(PluginInfo pluginInfo);
    }
}
