/*
 * A fixed service table built once in the static initializer. It maps each of the Scheduler,
 * Storage and Clock classes to a SparseArray that holds one implementation under key 0.
 */
package com.quatavan;

import app.core.msg.registry.ServiceCache;
import app.core.lib.msg.registry.services.Scheduler;
import app.core.lib.msg.registry.services.Storage;
import app.core.lib.msg.registry.services.Clock;
import app.callback2.AppServiceImpl;
import app.lifecycle.LifecycleHandler;

import analytics.session.LifecycleForwarder;

import android.util.SparseArray;

import java.util.HashMap;

public final class ServiceRegistry implements ServiceCache {

    private static final HashMap<Class, SparseArray<Object>> serviceMap = new HashMap<>();
    static {
        // Index 0 is the only entry in each array, so lookups for any other index find nothing.
        SparseArray<Object> services = new SparseArray<>();
        services.put(0, new LifecycleHandler());
        serviceMap.put(Scheduler.class,services);
        SparseArray<Object> storages = new SparseArray<>();
        storages.put(0, new LifecycleForwarder());
        serviceMap.put(Storage.class, storages);
        SparseArray<Object> clocks = new SparseArray<>();
        clocks.put(0, new AppServiceImpl());
        serviceMap.put(Clock.class, clocks);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getCache() {
        // The live static map is returned, so entries a caller adds or removes are seen by every
        // instance and every later caller.
        return serviceMap;
    }
}
