/*
 * Starts the remote plugin update: loadAll asks ConfigRequester for the plugin config, and the
 * callback logs the result and dispatches it only while WiFi is connected. dispatch goes through
 * forward to PluginInstaller.downloadAndInstall. A reply that arrives without WiFi is dropped, and
 * nothing here retries it.
 */
package com.vivo.unionsdk.plugin.config.dispatch;

import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.O0O0OO_2;
import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.Oo0Ooo_2;

import android.content.Context;

import com.vivo.unionsdk.dynamic.install.ConfigRequester;
import com.vivo.unionsdk.dynamic.install.PluginInstaller;
import com.vivo.unionsdk.plugin.config.dispatch.model.PluginInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

public class ConfigDispatcher {
    //下载并安装新的plugin.
    public static void dispatch(Context context, PluginInfo pluginInfo){
        forward(context,pluginInfo);
    }
    private static void forward(Context context, PluginInfo pluginInfo){
        PluginInstaller.downloadAndInstall(context,pluginInfo);
    }
    public static void loadAll(Context context){
        ConfigRequester.requestConfig(context, new ConfigRequester.ConfigCallback() {
            @Override
            public void onConfigLoaded(PluginInfo pluginInfo) {
                // Guards against a null PluginInfo reaching the callback, logging and returning
                // instead of dispatching.
                if(pluginInfo==null){
                    LOG.d(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 231), O0O0OO_2.Oo0Ooo(new byte[]{}, 106));
                    return;
                }
                LOG.d(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 114), Oo0Ooo_2.Oo0Ooo(new byte[]{}, 137) + pluginInfo.pluginId);
                //仅在WiFi下载安装
                if(NetworkUnit.isWifiConnected(context)){
                    LOG.d(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 109), O0O0OO_2.Oo0Ooo(new byte[]{}, 165));
                    dispatch(context,pluginInfo);
                }
            }
        });
    }
}
