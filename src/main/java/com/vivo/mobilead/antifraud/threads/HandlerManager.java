package com.vivo.mobilead.antifraud.threads;

import app.sdk.crypto.StringDecoder2;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class HandlerManager {
    private static HandlerManager instance;
    private static int[] threadTypes = {1, 2, 4, 6, 7};
    private static String emptyText = "";
    private static int TYPE_1 = 1;
    private static int TYPE_2 = 2;
    private SparseArray<Handler> handlers;
    private static int TYPE_4 = 4;
    private static int TYPE_6 = 6;
    private static int TYPE_7 = 7;
    private static int TYPE_MAIN = 3;
    private Map<Long, Integer> threadTypeById;

    private HandlerManager() {
        super();
        this.threadTypeById = new HashMap<>();
        this.handlers = new SparseArray<>();
        int[] types = threadTypes;
        int count = types.length;
        for (int index = 0; index < count; index++) {
            int iHandleThread = types[index];
            HandlerThread serviceThread = new HandlerThread(new StringBuilder(StringDecoder2.decodeString(new byte[]{}, 46)).append(iHandleThread).toString());
            serviceThread.start();
            Handler handler = new Handler(serviceThread.getLooper());
            this.threadTypeById.put(Long.valueOf(serviceThread.getLooper().getThread().getId()), Integer.valueOf(iHandleThread));
            this.handlers.put(iHandleThread, handler);
        }
        // The main looper is registered under its own type
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.threadTypeById.put(Long.valueOf(mainHandler.getLooper().getThread().getId()), Integer.valueOf(TYPE_MAIN));
        this.handlers.put(TYPE_MAIN, mainHandler);
    }

    private int getTypeForThread(long threadId) {
        return this.threadTypeById.get(Long.valueOf(threadId)).intValue();
    }

    /**
     * Stops all worker loopers (the main looper is left running) and drops the instance.
     */
    public static synchronized void shutdown() {
        if (instance != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (Map.Entry<Long, Integer> entry : instance.threadTypeById.entrySet()) {
                if (entry.getKey().longValue() != mainHandler.getLooper().getThread().getId()) {
                    Handler handler = instance.getHandler(entry.getValue().intValue());
                    handler.removeCallbacksAndMessages(null);
                    if (Build.VERSION.SDK_INT >= 18) {
                        handler.getLooper().quitSafely();
                    } else {
                        handler.getLooper().quit();
                    }
                }
            }
            instance.threadTypeById.clear();
            instance.handlers.clear();
            instance = null;
        }
    }

    /**
     * The server id is known: the id thread's pending work (polls for the environment, request retries)
     * is dropped.
     */
    public static synchronized void notifyServerIdReady() {
        Handler handler = getInstance().getHandler(TYPE_1);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) {
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gets the type registered for the calling thread.
     *
     * @return the current type
     */
    public final int getCurrentType() {
        return this.threadTypeById.get(Long.valueOf(Thread.currentThread().getId())).intValue();
    }

    /**
     * Gets handler.
     *
     * @param type the thread type
     * @return the handler, or null if the type is not registered
     */
    public final Handler getHandler(int type) {
        return this.handlers.get(type);
    }

    /**
     * Posts a runnable to the handler of the given type.
     *
     * @param runnable the runnable
     * @param type     the thread type
     */
    public final void post(Runnable runnable, int type) {
        this.postRunnable(runnable, type, false, 0, false);
    }

    /**
     * Posts a runnable with a delay.
     *
     * @param runnable      the runnable
     * @param type          the thread type
     * @param delayMillis   the delay in milliseconds
     * @param removePending whether pending posts of the same runnable are removed first
     */
    public final void postDelayed(Runnable runnable, int type, long delayMillis, boolean removePending) {
        this.postRunnable(runnable, type, false, delayMillis, removePending);
    }

    /**
     * Post runnable.
     *
     * @param runnable      the runnable
     * @param type          the thread type
     * @param atFront       whether the runnable goes to the front of the queue (delay is ignored)
     * @param delayMillis   the delay in milliseconds
     * @param removePending whether pending posts of the same runnable are removed first
     */
    public final void postRunnable(Runnable runnable, int type, boolean atFront, long delayMillis, boolean removePending) {
        Handler handler = this.getHandler(type);
        if (handler != null) {
            if (removePending) {
                handler.removeCallbacks(runnable);
            }
            if (atFront) {
                handler.postAtFrontOfQueue(runnable);
            } else {
                handler.postDelayed(runnable, delayMillis);
            }
        }
    }
}
