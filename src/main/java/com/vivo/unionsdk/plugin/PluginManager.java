/*
 * Keeps the process-wide list of registered plugins and starts them. The single instance sits in a
 * static final field of the holder class, which the JVM creates once, on first use of the holder,
 * even when threads race. register appends with no duplicate check, and startAll starts plugins in
 * registration order.
 */
package com.vivo.unionsdk.plugin;

import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.Oo0Ooo_2;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    //在静态内部类创建实例
    public static class InstanceHolder{
        //1. 组织逻辑外部无法创建当前类的实例
        //2. 当前对象存在了当前类的静态常量中，保证单例
        //3. 某些逻辑，造成当前类实例化的时候，能够保证多线程并发也只有实例化一次
        private static final PluginManager INSTANCE=new PluginManager();
        public static PluginManager getInstance(){return INSTANCE;}
    }

        private List<Plugin> plugins;
        private PluginManager(){
            plugins=new ArrayList<>();
        }
        public static PluginManager getInstance(){
            return InstanceHolder.getInstance();
        }

        /**
         * Returns the list field itself, so changes made by a caller show up in the manager.
         */
        public List<Plugin> getPlugins() {
            return plugins;
        }

        public void register(Plugin plugin){
            plugins.add(plugin);
        }

        public void startAll(Context context){
            for (Plugin plugin : plugins) {
                try {
                    plugin.start(context);
                }catch (Throwable e){
                    LOG.e(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 154),
                            Oo0Ooo_2.Oo0Ooo(new byte[]{}, 220), e);
                    StabilityReporter.getInstance().report(e,false);
                }
            }
        }
    }
