/*
 * Routes one system broadcast action to listeners grouped by string key, holding events back while
 * the app is in the background and replaying them on return to the foreground. Callers add
 * listeners with addListener, then call startListening for that key, which registers a single
 * ActionReceiver; each received Intent becomes an IntentData and is matched against the registered
 * keys. Background events are kept per key in pendingData, latest only, and delivered by the
 * page-state listener's onForeground. When the last key or listener goes away, release unregisters
 * the receiver, clears all state and drops the singleton.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.pagecache.ActivityPageCache;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ReceiverManager {

    /**
     * Lazily created singleton; release sets it back to null, so the next getInstance call builds
     * a fresh manager.
     */
    private static volatile ReceiverManager instance;
    /**
     * The one receiver object, built on first registration and reused for every later register and
     * unregister call.
     */
    private ActionReceiver listener;
    /**
     * In sequential use stays at 0 or 1: registerReceiver2 returns early at 1 and release returns
     * early at 0, so the receiver is registered at most once between releases.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Key to listeners; the lists are CopyOnWriteArrayList so dispatch can iterate while listeners
     * are added or removed.
     */
    private Map<String, List<BroadcastListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Created on the first background event; holds only the most recent IntentData per key until
     * the next foreground switch.
     */
    private Map<String, IntentData> pendingData;

    private ReceiverManager() {
    }

    public static ReceiverManager getInstance() {
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) {
                    instance = new ReceiverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty keys and null listeners are ignored; the first listener for a key creates its list and
     * later ones are appended, so adding the same listener twice puts it in the list twice.
     */
    public void addListener(final String key, BroadcastListener listener) {
        if (!TextUtils.isEmpty(key) && listener != null && listeners != null) {
            if (!listeners.containsKey(key)) {
                CopyOnWriteArrayList<BroadcastListener> list = new CopyOnWriteArrayList<>();
                list.add(listener);
                listeners.put(key, list);
            } else {
                List<BroadcastListener> list = listeners.get(key);
                if (list != null) {
                    list.add(listener);
                }
            }
        }
    }

    /**
     * Compares by reference, so an equal but distinct listener object is not reported.
     */
    public boolean hasListener(final String key, BroadcastListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return false;
        }
        if (listeners == null) {
            return false;
        }
        List<BroadcastListener> list = listeners.get(key);
        if (list != null && list.size() > 0) {
            for (BroadcastListener listener2 : list) {
                if (listener2 == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops every listener of the key at once; when no key remains, release unregisters the
     * receiver and resets the singleton.
     */
    public void stopListening(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (listeners == null) {
            return;
        }
        //表示该广播没有被注册
        if (!listeners.containsKey(key)) {
            return;
        }
        listeners.remove(key);
        if (listeners.size() == 0) {
            release();
        }
    }

    /**
     * Only registers when the key already has listeners, so addListener must come first; repeated
     * calls are absorbed by the refCount check.
     */
    public void startListening(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (listeners == null) {
            return;
        }
        if (!listeners.containsKey(key)) {
            return;
        }
        //注册广播
        registerReceiver2();


    }

    /**
     * Builds the receiver and its dispatch callback on first use, registers it with the
     * application context for the decoded action, and installs the foreground replay listener.
     */
    private void registerReceiver2() {
        if (refCount.get() == 1) {
            return;
        }
        refCount.incrementAndGet();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, 143));
        if (this.listener == null) {
            this.listener = new ActionReceiver(new BroadcastListener() {
                @Override
                public void onBroadcast(IntentData intentData) {
                    // Events with a null or empty key are dropped; otherwise only the entry whose
                    // key equals the event key is handled.
                    if (listeners != null && intentData != null) {
                        if (!TextUtils.isEmpty(intentData.getKey())) {
                            Set<Map.Entry<String, List<BroadcastListener>>> entrySet = listeners.entrySet();
                            for (Map.Entry<String, List<BroadcastListener>> entry : entrySet) {
                                if (entry != null) {
                                    String key = intentData.getKey();
                                    if (key.equals(entry.getKey())) {
                                        // In the foreground every non-null listener of the key
                                        // gets the event at once, in list order.
                                        if (!ActivityPageCache.getInstance().isInBackground()) {
                                            if (entry.getValue() != null && entry.getValue().size() > 0) {
                                                List<BroadcastListener> value = entry.getValue();
                                                for (BroadcastListener callback : value) {
                                                    if (callback != null) {
                                                        callback.onBroadcast(intentData);//消费广播
                                                    }
                                                }
                                            }
                                        } else {
                                            //进入后台的情况下是不应该消费广播的
                                            if (pendingData == null) {
                                                pendingData = new ConcurrentHashMap<>();
                                            }
                                            // put replaces any earlier pending event for the key,
                                            // so if type 1 and then type 2 arrive in the
                                            // background only the type 2 event survives.
                                            pendingData.put(intentData.getKey(), intentData);
                                        }
                                    }


                                }
                            }
                        }

                    }
                }
            });
        }
        // Without an application context nothing is registered and no broadcast reaches the
        // dispatch callback.
        if (AppManager.getInstance().getContext() != null) {
            AppManager.getInstance().getContext().registerReceiver(this.listener, filter);
        }

        // onForeground walks every pending key that still has listeners and hands each listener
        // the missed events in order.
        ActivityPageCache.getInstance().setListener(new ActivityPageCache.PageStateListener() {
            @Override
            public void onForeground() {
                //程序切换到了前台
                if (pendingData != null) {
                    Set<Map.Entry<String, IntentData>> entrySet = pendingData.entrySet();
                    for (Map.Entry<String, IntentData> entry : entrySet) {
                        if (entry != null) {
                            String key = entry.getKey();
                            if (!TextUtils.isEmpty(key)) {
                                if (listeners != null) {
                                    if (listeners.get(key) != null) {
                                        if (listeners.get(key).size() > 0) {
                                            List<BroadcastListener> value = listeners.get(key);
                                            for (BroadcastListener callback : value) {

                                                IntentData data = entry.getValue();
                                                String key1 = entry.getKey();
                                                if (callback != null && data != null && !TextUtils.isEmpty(key1)) {
                                                    int type = data.getType();
                                                    //先补发前面的状态，再发送缓存的状态
                                                    switch (type) {
                                                        case 1:
                                                            callback.onBroadcast(data);
                                                            break;
                                                        case 2:
                                                            callback.onBroadcast(new IntentData(1, data.getKey()));
                                                            callback.onBroadcast(data);
                                                            break;
                                                        case 3:
                                                            callback.onBroadcast(new IntentData(1, data.getKey()));
                                                            callback.onBroadcast(new IntentData(2, data.getKey()));
                                                            callback.onBroadcast(data);
                                                            break;
                                                    }
                                                    // The key is removed after delivery so the next
                                                    // foreground switch does not replay the same event.
                                                    if (pendingData != null) {
                                                        pendingData.remove(key1);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onBackground() {
                //程序切换到后台，不需要额外操作
            }
        });

    }

    /**
     * Runs only when refCount is above 0; unregisters the receiver, discards pending events and
     * listeners, and clears the singleton so later callers start over.
     */
    private void release() {
        if (refCount.get() == 0) {
            return;
        }
        refCount.decrementAndGet();
        if (this.listener != null && AppManager.getInstance().getContext() != null) {
            AppManager.getInstance().getContext().unregisterReceiver(this.listener);
        }
        if (pendingData != null) {
            pendingData.clear();
        }
        instance = null;
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Removes the first occurrence of the listener from each key's list; a list left empty loses
     * its key, and an empty map triggers release.
     */
    public void removeListener(BroadcastListener listener) {
        if (listener != null) {
            if (listeners != null && listeners.size() > 0) {
                Set<Map.Entry<String, List<BroadcastListener>>> entrySet = listeners.entrySet();
                for (Map.Entry<String, List<BroadcastListener>> entry : entrySet) {
                    if (entry != null) {
                        List<BroadcastListener> value = entry.getValue();
                        if (value != null && value.size() > 0) {
                            if (value.contains(listener)) {
                                value.remove(listener);
                                if (value.size() == 0) {
                                    listeners.remove(entry.getKey());
                                    if (listeners.size() == 0) {
                                        release();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards intents whose action equals a decoded action string to the BroadcastListener as
     * IntentData; null intents and other actions are ignored.
     */
    public static class ActionReceiver extends BroadcastReceiver {

        private BroadcastListener listener;

        public ActionReceiver(BroadcastListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (StringDecoder2.decodeString(new byte[]{}, 82).equals(action)) {
                    if (this.listener != null) {
                        IntentData intentData = new IntentData(intent);
                        this.listener.onBroadcast(intentData);
                    }
                }
            }
        }
    }
}
