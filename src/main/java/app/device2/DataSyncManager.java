/*
 * Keeps pay values and Response2 answers in lists under string keys, and replays every kept value
 * to the registered ResultCallbacks when syncOrders runs. One shared instance holds three
 * collections. The callback list is a copy-on-write list, and the two maps are plain HashMaps that
 * only the synchronized methods touch. Values and answers are added, looked up and removed by key.
 * syncOrders copies the values out under the lock and calls the callbacks after releasing it, so
 * callbacks never run while the lock is held.
 */
package app.device2;

import app.crash.callback.ResultCallback;
import app.model.Record;
import app.model.Request2;
import app.model.Response2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The paid orders a pay channel waits to see delivered: values (the pay service's numbers) and answers
 * (order number with pay number) kept under a key. Once the game has the goods ({@link #syncOrders}), each
 * registered callback is told of each value, and the channel reports the order complete.
 */
public final class DataSyncManager {

    private static final DataSyncManager INSTANCE = new DataSyncManager();

    /**
     * Copy-on-write, so syncOrders can iterate while another thread registers. registerListener
     * skips a callback that is equal to one already in the list.
     */
    private final List<ResultCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Both maps are plain HashMaps: every access goes through a synchronized method, and list()
     * creates a key's list the first time that key is used.
     */
    private final Map<String, List<String>> values = new HashMap<>();
    private final Map<String, List<Response2>> listeners = new HashMap<>();

    private DataSyncManager() {
    }

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(ResultCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void addValue(String key, String value) {
        // Null or empty values are dropped, so they never reach the callbacks.
        if (!TextUtils.isEmpty(value)) {
            list(values, key).add(value);
        }
    }

    public synchronized void removeValue(String key, String value) {
        // Removes one equal occurrence. Because list() is used, removing under an unknown key
        // leaves an empty list stored for that key.
        list(values, key).remove(value);
    }

    public synchronized void addListener(String key, Response2 response) {
        list(listeners, key).add(response);
    }

    /** The answer kept under the key for a pay number (its content), or null. */
    public synchronized Response2 findListener(String key, String id) {
        // A linear scan where the first answer whose content equals the id wins. TextUtils.equals
        // treats two nulls as equal.
        for (Response2 response : list(listeners, key)) {
            if (TextUtils.equals(response.getContent(), id)) {
                return response;
            }
        }
        return null;
    }

    public synchronized void removeListener(String key, String id) {
        Response2 response = findListener(key, id);
        if (response != null) {
            // Removes the exact instance that findListener returned, not just any equal answer.
            list(listeners, key).remove(response);
        }
    }

    /** The goods of the kept orders reached the game: each callback is told of each value. */
    public void syncOrders() {
        // A snapshot of (key, value) pairs taken under the lock, so values added during the
        // callbacks wait for the next sync.
        List<String[]> pending = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, List<String>> entry : values.entrySet()) {
                for (String value : entry.getValue()) {
                    pending.add(new String[] {entry.getKey(), value});
                }
            }
        }
        for (String[] order : pending) {
            // Each pair becomes a cacheable Request2 whose path is the key, plus a Record of the
            // value. Every callback gets every pair, so two kept values and three callbacks give
            // six onResult calls.
            Request2 request = new Request2.FetchResultBuilder().withPath(order[0]).withCacheable(true).build();
            for (ResultCallback callback : callbacks) {
                callback.onResult(request, new Record(order[1]));
            }
        }
    }

    /**
     * Get-or-create. Callers must hold the instance lock, because this may insert into a plain
     * HashMap.
     */
    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }
}
