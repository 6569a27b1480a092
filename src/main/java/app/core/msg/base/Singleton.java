/*
 * Lazily creates one instance per subclass through reflection and caches it in the static map held
 * by InstanceRegistry. getInstance is synchronized on the Singleton class, so concurrent first
 * calls produce one instance. A subclass without an accessible no-argument constructor gets its
 * error printed and null returned, and nothing is cached for it.
 */
package app.core.msg.base;

import java.util.HashMap;
import java.util.Map;

public abstract class Singleton {
    // Returns the cached instance of the given subclass, creating and caching it on first use.
    public static synchronized <E extends Singleton> Singleton getInstance(Class<E> clz) {
        Singleton instance = null;
        // Checking containsKey and then calling get is consistent here because the whole method
        // holds the class lock.
        if (InstanceRegistry.getInstances().containsKey(clz)) {
            instance = (Singleton) InstanceRegistry.getInstances().get(clz);
        } else {
            try {
                instance = clz.newInstance();
                InstanceRegistry.getInstances().put(clz, instance);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e2) {
                e2.printStackTrace();
            }
        }
        return instance;
    }

    public static final class InstanceRegistry {

        public static Map<Class<? extends Singleton>, Singleton> instances = new HashMap<>();

        public static Map getInstances() {
            return instances;
        }
    }
}
