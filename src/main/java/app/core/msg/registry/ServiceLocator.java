/*
 * Wraps a ServiceCache that maps each service interface to a SparseArray of implementations, and
 * returns one of them cast to that interface.
 */
package app.core.msg.registry;

import android.util.SparseArray;

/** Finds the implementation of a registry service in the app's service list. */
public final class ServiceLocator {

    /** The locator over the app's service list (com.quatavan.ServiceRegistry). */
    public static final ServiceLocator baseActivity = new ServiceLocator(new com.quatavan.ServiceRegistry());

    private final ServiceCache cache;

    public ServiceLocator(ServiceCache cache) {
        this.cache = cache;
    }

    /** The first implementation registered for the service type, or null. */
    public <T> T getService(Class<T> type) {
        SparseArray<Object> services = cache.getCache().get(type);
        if (services == null || services.size() == 0) {
            return null;
        }
        // SparseArray keeps its entries sorted by key, so valueAt(0) is the one with the lowest
        // key; Class.cast throws ClassCastException if it isn't of the type.
        return type.cast(services.valueAt(0));
    }
}
