/*
 * Creates plugins from class names by reflection, registers them with the PluginManager singleton,
 * and then starts every registered plugin. An entry is used only when its key is non-empty and
 * starts with a fixed prefix and its value is non-empty. A class that cannot be found, created or
 * cast is logged, reported to StabilityReporter and skipped, while the loop goes on with the
 * remaining entries.
 */
package com.vivo.unionsdk.plugin;

import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.O0O0OO_2;
import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.Oo0Ooo_2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class PluginLoader {
    /**
     * 按类名实例化并注册插件，然后启动所有插件.
     *
     * @param context Context
     * @param plugins Map<String, String> :
     *                 <p>key: plugin key (only keys with the plugin prefix are used).
     *                 </p>
     *                 <p>value: plugin full class name
     *                 </p>
     */
    public static void loadPlugins(Context context,Map<String,String> plugins){
        for (String key : plugins.keySet()) {
            if(!TextUtils.isEmpty(key) && key.startsWith(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 252))){
                String path = plugins.get(key);
                if(!TextUtils.isEmpty(path)) {
                    try {
                        Class<?> clazz = Class.forName(path);
                        // newInstance needs an accessible no-argument constructor, and a class
                        // that is not a Plugin throws a ClassCastException here, which the catch
                        // below handles.
                        Plugin plugin = (Plugin) clazz.newInstance();
                        PluginManager.getInstance().register(plugin);
                    }catch (Exception e){
                        String LOG_MSG= O0O0OO_2.Oo0Ooo(new byte[]{}, 200)+path+O0O0OO_2.Oo0Ooo(new byte[]{}, 204);
                        LOG.e(O0O0OO_2.Oo0Ooo(new byte[]{}, 64),LOG_MSG,e);
                        StabilityReporter.getInstance().report(e,false);
                    }
                }
            }
        }
        // startAll walks the whole shared list, so plugins registered by earlier calls are started
        // again along with the new ones.
        PluginManager.getInstance().startAll(context);
    }
}
