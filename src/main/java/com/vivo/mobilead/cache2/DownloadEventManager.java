/*
 * Keeps a map from package name to listener and one receiver for package-added broadcasts, created
 * by register and unregistered by remove once the map is empty. Listeners can be added before or
 * after register, because the receiver looks up each event's package in the map when it arrives.
 * register and remove are synchronized, so the receiver field is created and cleared by one thread
 * at a time.
 */
package com.vivo.mobilead.cache2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.mobilead.manager.AppManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells a waiting install that its app was added: listens for the system's package-added broadcast while a
 * listener waits, and hands the broadcast to the listener registered under the added package's name.
 */
public class DownloadEventManager {

    public interface EventListener {
        void onEvent(Context context, Intent intent);
    }

    private static final DownloadEventManager INSTANCE = new DownloadEventManager();

    /**
     * Concurrent map so lookups from the receiver and changes from callers on other threads do not
     * conflict.
     */
    private final Map<String, EventListener> listeners = new ConcurrentHashMap<>();
    private BroadcastReceiver receiver;

    public static DownloadEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        Context context = AppManager.getInstance().getContext();
        // A second call while registered does nothing, so the receiver is never registered twice;
        // without a context nothing is registered.
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() == null) {
                    return;
                }
                // The data is a package URI such as package:com.example.app, and its
                // scheme-specific part, com.example.app, is the map key.
                EventListener listener = listeners.get(intent.getData().getSchemeSpecificPart());
                if (listener != null) {
                    listener.onEvent(context, intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public void addListener(String key, EventListener listener) {
        if (key != null && listener != null) {
            listeners.put(key, listener);
        }
    }

    /**
     * Leaves the receiver registered even when the map becomes empty; remove is the call that
     * unregisters.
     */
    public void removeListener(String key) {
        if (key != null) {
            listeners.remove(key);
        }
    }

    /** Drops the listener of {@code key}; with none left, stops listening. */
    public synchronized void remove(String key) {
        removeListener(key);
        Context context = AppManager.getInstance().getContext();
        if (listeners.isEmpty() && receiver != null && context != null) {
            // Clearing the field lets a later register create and register a new receiver.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
