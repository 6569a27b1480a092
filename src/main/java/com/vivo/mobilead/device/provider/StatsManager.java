/*
 * Supplies string values fetched through a ProviderAccessor on one worker thread, caching them in
 * static fields and counting lookup hits and misses. getInstance builds the single instance, which
 * starts the worker, creates the accessor and schedules a counter flush every 600 seconds. Load
 * methods return a cached value, or post a request and block on the shared lock for up to two
 * seconds while the worker queries, stores, counts and notifies. After a first fetch, a
 * SettingsObserver re-requests the value on content changes. The flush sends all counters as one
 * row through the accessor, then zeroes them.
 */
package com.vivo.mobilead.device.provider;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.text.codec.TextDecoder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StatsManager {
    /**
     * Cached availability; once true it is never rechecked, while false makes every isEnabled call
     * run checkAvailability again.
     */
    private static boolean enabled;
    private static HandlerThread workerThread;
    private static Handler handler;
    private static Context appContext;
    private static String globalValue;
    private static String extraValue;
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed instance
     * published under the class lock.
     */
    private static volatile StatsManager instance;
    private static String namedValue;
    private static String tableValue;
    private static SettingsObserver namedObserver;
    private static SettingsObserver globalObserver;
    // 命中/未命中次数
    private static int globalHits;
    private static int namedHits;
    private static int tableHits;
    private static int globalMisses;
    private static int namedMisses;
    private static int tableMisses;

    // 工作线程查询命中/未命中次数
    private static int syncGlobalHits;
    private static int syncGlobalMisses;
    private static int syncNamedHits;
    private static int syncNamedMisses;
    private static int syncTableHits;
    private static int syncTableMisses;

    private static volatile ProviderAccessor reporter;
    private static SettingsObserver tableObserver;
    /**
     * Monitor shared by requestAndWait, which waits on it, and the worker's handleMessage, which
     * notifies it after each request.
     */
    private static Object lock = new Object();

    private StatsManager() {
        initWorker();
        reporter = new ProviderAccessor(appContext);
        getVersionCode(appContext);
    }

    public static int getGlobalHits() {
        return globalHits;
    }

    public static int getGlobalMisses() {
        return globalMisses;
    }

    public static int getSyncTableMisses() {
        return syncTableMisses;
    }

    public static int getSyncGlobalMisses() {
        return syncGlobalMisses;
    }

    public static ProviderAccessor getReporter() {
        return reporter;
    }

    public static String getGlobalValue() {
        return globalValue;
    }

    public static String getNamedValue() {
        return namedValue;
    }

    public static String getTableValue() {
        return tableValue;
    }

    public static int getSyncGlobalHits() {
        return syncGlobalHits;
    }

    public static Object getLock() {
        return lock;
    }

    public static int getSyncNamedMisses() {
        return syncNamedMisses;
    }

    public static int getNamedHits() {
        return namedHits;
    }

    public static int getNamedMisses() {
        return namedMisses;
    }

    public static int getSyncNamedHits() {
        return syncNamedHits;
    }

    public static int getTableHits() {
        return tableHits;
    }

    public static int getTableMisses() {
        return tableMisses;
    }

    public static int getSyncTableHits() {
        return syncTableHits;
    }

    /**
     * Each setter returns the value it stored so calls can be nested, as in the reset chain in
     * scheduleFlush.
     */
    public static int setGlobalHits(int x) {
        return globalHits = x;
    }

    public static int setSyncTableMisses(int y) {
        return syncTableMisses = y;
    }

    public static int setGlobalMisses(int x){
        return globalMisses = x;
    }

    public static int setSyncGlobalMisses(int v) {
        return syncGlobalMisses = v;
    }

    /**
     * Reads a property through reflectLookup and enables the manager when it equals an expected
     * string; on a mismatch it tries a second key and expected value. Because reflectLookup falls
     * back to the given default on any failure, a failed lookup is compared as that default.
     */
    private static void checkAvailability() {
        String keyName = StringDecoder.decode(new byte[]{}, 134);
        String result = reflectLookup(keyName, StringDecoder.decode(new byte[]{}, 166));
        boolean match = TextDecoder.decode(new byte[]{}, 242).equals(result);
        if (!match) {
            String secondaryKey = StringDecoder.decode(new byte[]{}, 33);
            String secondaryResult = reflectLookup(secondaryKey, TextDecoder.decode(new byte[]{}, 128));
            match = TextDecoder.decode(new byte[]{}, 75).equals(secondaryResult);
        }
        enabled = match;
    }

    private static void initWorker() {
        // A single worker thread handles requests one at a time in posting order, so concurrent
        // callers and observer refreshes are serialized here.
        workerThread = new HandlerThread(TextDecoder.decode(new byte[]{}, 192));
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 11 is the only message code postRequest sends; anything else is logged and
                // ignored without notifying the lock.
                if (msg.what == 11) {
                    int type = msg.getData().getInt(TextDecoder.decode(new byte[]{}, 61));
                    String key = msg.getData().getString(StringDecoder.decode(new byte[]{}, 83));
                    try {
                        String value = getReporter().queryString(type, key);
                        switch (type) {
                            // A null result is stored as well, clearing a previously cached global
                            // value, and is then counted as a worker-side miss through type 8.
                            case 0:
                                setGlobalValue(value);
                                recordEvent(8, getGlobalValue());
                                break;
                            case 1:
                                // Unlike type 0, a null result keeps the old named value, so
                                // recordEvent counts the cached value: after an earlier success, a
                                // failed query still increments syncNamedHits.
                                if (value != null) {
                                    setNamedValue(value);
                                } else {
                                    Logger.error(StringDecoder.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 110));
                                }
                                recordEvent(9, getNamedValue());
                                break;
                            case 2:
                                if (value != null) {
                                    setTableValue(value);
                                } else {
                                    Logger.error(StringDecoder.decode(new byte[]{}, 83), TextDecoder.decode(new byte[]{}, 186));
                                }
                                recordEvent(10, getTableValue());
                                break;
                            case 3:
                                if (value != null) {
                                    wrapString(value);
                                } else {
                                    Logger.error(TextDecoder.decode(new byte[]{}, 34), TextDecoder.decode(new byte[]{}, 194));
                                }
                                break;
                            case 4:
                                setExtraValue(value);
                                break;
                            case 5:
                                if (value != null) {
                                    wrapValue(value);
                                } else {
                                    Logger.error(TextDecoder.decode(new byte[]{}, 146), TextDecoder.decode(new byte[]{}, 78));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Logger.error(TextDecoder.decode(new byte[]{}, 246), TextDecoder.decode(new byte[]{}, 45) + e.toString());
                    }
                    // Notifying after the try wakes a caller blocked in requestAndWait on both
                    // success and failure instead of leaving it for the full two seconds; notify
                    // wakes one waiter.
                    synchronized (getLock()) {
                        getLock().notify();
                    }
                } else {
                    Logger.error(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 108));
                }
            }
        };
    }

    public static boolean isEnabled() {
        if (!enabled) {
            checkAvailability();
        }
        return enabled;
    }

    /**
     * Creates its own single-thread scheduler; the first run comes 600 seconds after scheduling
     * and each later run starts 600 seconds after the previous one ends.
     */
    private void scheduleFlush() {
        Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Sums all twelve counters so an idle period sends nothing; for example, counts of
                // 2, 0, 1, 0 in the global group and zero elsewhere give a total of 3 and a flush.
                int total = 0;
                total = total + StatsManager.getGlobalHits() + StatsManager.getGlobalMisses()
                        + StatsManager.getSyncGlobalHits() + StatsManager.getSyncGlobalMisses();
                total += StatsManager.getNamedHits() + StatsManager.getNamedMisses()
                        + StatsManager.getSyncNamedHits() + StatsManager.getSyncNamedMisses();
                total += StatsManager.getTableHits() + StatsManager.getTableMisses()
                        + StatsManager.getSyncTableHits() + StatsManager.getSyncTableMisses();
                if (total > 0) {
                    ContentValues[] batch = new ContentValues[1];
                    ContentValues cv = new ContentValues();
                    String s;
                    // Each group becomes one string of hits, misses, worker hits and worker
                    // misses, stored under its own column of a single ContentValues row.
                    s = formatCounters(StatsManager.this, StatsManager.getGlobalHits(),
                            StatsManager.getGlobalMisses(),
                            StatsManager.getSyncGlobalHits(),
                            StatsManager.getSyncGlobalMisses());
                    cv.put(StringDecoder.decode(new byte[]{}, 114), s);
                    s = formatCounters(StatsManager.this, StatsManager.getNamedHits(),
                            StatsManager.getNamedMisses(),
                            StatsManager.getSyncNamedHits(),
                            StatsManager.getSyncNamedMisses());
                    cv.put(StringDecoder.decode(new byte[]{}, 173), s);
                    s = formatCounters(StatsManager.this, StatsManager.getTableHits(),
                            StatsManager.getTableMisses(),
                            StatsManager.getSyncTableHits(),
                            StatsManager.getSyncTableMisses());
                    cv.put(TextDecoder.decode(new byte[]{}, 18), s);
                    batch[0] = cv;
                    getReporter().bulkInsertValues(7, TextDecoder.decode(new byte[]{}, 211), batch);
                    // The innermost setTableMisses(0) runs first and returns 0, which each
                    // enclosing setter stores and returns, so all six caller-side counters end at
                    // zero; the next line does the same for the worker-side ones.
                    setGlobalHits(setGlobalMisses(setNamedHits(setNamedMisses(
                            setTableHits(setTableMisses(0))))));
                    setSyncGlobalHits(setSyncGlobalMisses(setSyncNamedHits(setSyncNamedMisses(
                            setSyncTableHits(setSyncTableMisses(0))))));
                }
            }
        }, 600L, 600L, TimeUnit.SECONDS);
    }

    /**
     * Returns the cached value without querying when one exists, counting a hit. Otherwise it
     * blocks up to two seconds for the worker, registers the global observer once so later changes
     * refresh the cache, and counts a hit or miss from whatever the worker stored by then.
     */
    public String loadGlobalValue() {
        String current = globalValue;
        if (current != null) {
            countEvent(0, current);
            return globalValue;
        }
        requestAndWait(0, null);
        if (globalObserver == null) {
            registerObserver(appContext, 0, null);
        }
        countEvent(0, globalValue);
        return globalValue;
    }

    /**
     * Always queries, with no cache check, observer or counting; if the wait times out it returns
     * whatever extraValue held before, possibly from an earlier request.
     */
    public String loadExtraValue() {
        requestAndWait(4, null);
        return extraValue;
    }

    public String loadNamedValue() {
        String current = namedValue;
        if (current != null) {
            countEvent(1, current);
            return namedValue;
        }
        // The request key and the observer key are separate constants; the observer key becomes
        // both the URI suffix and the key its change notifications request with.
        String requestKey = StringDecoder.decode(new byte[]{}, 168);
        requestAndWait(1, requestKey);
        if (namedObserver == null) {
            String observerKey = StringDecoder.decode(new byte[]{}, 101);
            registerObserver(appContext, 1, observerKey);
        }
        countEvent(1, namedValue);
        return namedValue;
    }

    public static String setExtraValue(String s) {
        return extraValue = s;
    }

    public static int setSyncNamedMisses(int m) {
        return syncNamedMisses = m;
    }

    public static int setNamedHits(int h) {
        return namedHits = h;
    }

    public static int setNamedMisses(int z) {
        return namedMisses = z;
    }

    public static int setSyncNamedHits(int count) {
        return syncNamedHits = count;
    }

    public static int setTableHits(int v) {
        return tableHits = v;
    }

    public static int setTableMisses(int v) {
        return tableMisses = v;
    }

    public static int setSyncTableHits(int n) {
        return syncTableHits = n;
    }

    public static String formatCounters(StatsManager statsManager, int h, int m, int sh, int sm) {
        return statsManager.buildCounterString(h, m, sh, sm);
    }

    public static String setNamedValue(String s) {
        return namedValue = s;
    }

    public static String setTableValue(String s) {
        return tableValue = s;
    }

    /**
     * Types 0 to 2 update caller-side counters and 8 to 10 worker-side ones; a null value counts a
     * miss, anything else a hit, and other types change nothing. For example, countEvent(9, null)
     * adds one to syncNamedMisses.
     */
    private static void countEvent(int type, String value) {
        switch (type) {
            case 0:
                if (value == null)
                    ++globalMisses;
                else
                    ++globalHits;
                break;
            case 1:
                if (value == null)
                    ++namedMisses;
                else
                    ++namedHits;
                break;
            case 2:
                if (value == null)
                    ++tableMisses;
                else
                    ++tableHits;
                break;
            default:
                switch (type) {
                    case 8:
                        if (value == null)
                            ++syncGlobalMisses;
                        else
                            ++syncGlobalHits;
                        break;
                    case 9:
                        if (value == null)
                            ++syncNamedMisses;
                        else
                            ++syncNamedHits;
                        break;
                    case 10:
                        if (value == null)
                            ++syncTableMisses;
                        else
                            ++syncTableHits;
                        break;
                }
                break;
        }
    }

    public static int setSyncGlobalHits(int h) {
        return syncGlobalHits = h;
    }

    public static String setGlobalValue(String s) {
        return globalValue = s;
    }

    /**
     * Returns null when the availability check fails, without creating the instance or touching
     * appContext.
     */
    public static StatsManager getInstanceIfEnabled(Context context) {
        if (isEnabled())
            return getInstance(context);
        return null;
    }

    public static StatsManager getInstance(Context context) {
        // The first non-null context fixes appContext for the life of the process, preferring the
        // application context so no short-lived context is held; later contexts are ignored, and a
        // null context is accepted only after that.
        if (appContext == null) {
            if (context == null)
                return null;
            appContext = context.getApplicationContext();
            if (appContext == null)
                appContext = context;
        }
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager();
                    instance.scheduleFlush();
                }
            }
        }
        return instance;
    }

    private static int getVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pInfo = pm.getPackageInfo(StringDecoder.decode(new byte[]{}, 36), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void recordEvent(int type, String s) {
        countEvent(type, s);
    }

    /**
     * Joins the four counts with three separator strings; for example, 5, 2, 4, 1 become 5, the
     * first separator, 2, the second, 4, the third, then 1.
     */
    private String buildCounterString(int h, int m, int sh, int sm) {
        StringBuffer sb = new StringBuffer();
        sb.append(h);
        sb.append(StringDecoder.decode(new byte[]{}, 121));
        sb.append(m);
        sb.append(StringDecoder.decode(new byte[]{}, 224));
        sb.append(sh);
        sb.append(TextDecoder.decode(new byte[]{}, 69));
        sb.append(sm);
        return sb.toString();
    }

    /**
     * Only types 1, 2 and 6 carry a key in the bundle; for other types the key is absent, so the
     * worker reads it as null. The handler must already exist, so this needs a constructed
     * instance.
     */
    public void postRequest(int type, String key) {
        Message msg = handler.obtainMessage();
        msg.what = 11;
        Bundle bundle = new Bundle();
        bundle.putInt(TextDecoder.decode(new byte[]{}, 184), type);
        switch (type) {
            case 1:
            case 2:
            case 6:
                bundle.putString(StringDecoder.decode(new byte[]{}, 160), key);
                break;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public static String wrapString(String value) {
        return value;
    }

    /**
     * Calls a static two-argument method found by reflection; returns the default value on failure.
     */
    private static String reflectLookup(String input, String defaultVal) {
        // Starts as the default and keeps it if any step fails. The class object is passed as the
        // receiver, which invoke ignores for a static method; input goes as the first argument and
        // a fixed string as the second.
        String result = defaultVal;
        try {
            // The outer catch also absorbs Errors, such as class loading failures, that the inner
            // Exception handler does not cover, so the method always returns a value.
            try {
                Class<?> targetClass = Class.forName(TextDecoder.decode(new byte[]{}, 164));
                Method method = targetClass.getMethod(StringDecoder.decode(new byte[]{}, 98),
                        String.class, String.class);
                result = (String) method.invoke(targetClass, input, StringDecoder.decode(new byte[]{}, 154));
            } catch (Exception e) {
                Logger.error(StringDecoder.decode(new byte[]{}, 96), TextDecoder.decode(new byte[]{}, 10) + e.getMessage());
            }
        } catch (Throwable th) {
            // swallow
        }
        return result;
    }

    /**
     * Synchronized on the class so each of the three observers is created and registered at most
     * once; the global one also watches descendant URIs, the other two only their exact URI.
     * Observers hold the current instance, so this must follow getInstance.
     */
    private static synchronized void registerObserver(Context context, int type, String key) {
        switch (type) {
            case 0:
                if (globalObserver == null) {
                    globalObserver = new SettingsObserver(instance, 0, null);
                    Uri globalUri = Uri.parse(StringDecoder.decode(new byte[]{}, 245));
                    ContentResolver cr = context.getContentResolver();
                    cr.registerContentObserver(globalUri, true, globalObserver);
                }
                break;
            case 1:
                if (namedObserver == null) {
                    namedObserver = new SettingsObserver(instance, 1, key);
                    Uri namedUri = Uri.parse(StringDecoder.decode(new byte[]{}, 68) + key);
                    ContentResolver cr = context.getContentResolver();
                    cr.registerContentObserver(namedUri, false, namedObserver);
                }
                break;
            case 2:
                if (tableObserver == null) {
                    tableObserver = new SettingsObserver(instance, 2, key);
                    // The table URI ends with this app's package name, while key is only kept as
                    // the observer's store name.
                    Uri tableUri = Uri.parse(StringDecoder.decode(new byte[]{}, 101) + context.getPackageName());
                    ContentResolver cr = context.getContentResolver();
                    cr.registerContentObserver(tableUri, false, tableObserver);
                }
                break;
        }
    }

    // Posts the request to the worker thread and waits up to two seconds for its answer.
    private void requestAndWait(int type, String key) {
        // Posting while holding the lock means the worker cannot enter its synchronized notify
        // until wait releases the lock, so a fast answer is never missed before the wait begins.
        synchronized (lock) {
            postRequest(type, key);
            long startTime = SystemClock.uptimeMillis();
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                Logger.error(TextDecoder.decode(new byte[]{}, 140), TextDecoder.decode(new byte[]{}, 32));
            }
            // An elapsed time of at least 2000 ms means the wait timed out; that is only logged,
            // with no retry, and the caller reads whatever value is cached.
            if (SystemClock.uptimeMillis() - startTime >= 2000L) {
                Logger.info(StringDecoder.decode(new byte[]{}, 228), StringDecoder.decode(new byte[]{}, 195));
            }
        }
    }

    public static String wrapValue(String v) {
        return v;
    }
}
