/*
 * Exposes a cache mapping each class to objects keyed by integer.
 */
package app.core.msg.registry;

import android.util.SparseArray;

import java.util.HashMap;

public interface ServiceCache {
    HashMap<Class, SparseArray<Object>> getCache();
}
