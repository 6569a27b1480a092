/*
 * Tracks the app's activities through lifecycle callbacks and keeps package names handed to
 * cachePage so that one of them can be opened again later. The lifecycle callbacks maintain an
 * ordered list of activity simple names, the foreground flag and the last resumed activity.
 * cachePage, registerPackageReceiver and onPackageRemoved queue their work on one background
 * handler thread, while loadPage switches to the main thread to build a PageLoader on the current
 * activity. A package broadcast marks a cached entry as triggered, and when the app is in the
 * foreground and the switch timeout has passed, retryLoadPage opens the first triggered entry no
 * older than ten minutes.
 */
package com.vivo.mobilead.pagecache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.manager.PageStateManager;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.PageLoader;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityPageCache {

    private static final String TAG = StringDecoder2.decodeString(new byte[]{}, 248);

    /**
     * Counts registrations made through this class; register acts only at zero and unregister only
     * above zero, so repeated register calls add no second receiver while the count is positive.
     */
    private AtomicInteger receiverCount = new AtomicInteger(0);

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Minimum gap in milliseconds since the last page switch before a package event may load
     * another page; 5 * 60 * 1000 = 300000, five minutes by default.
     */
    private long timeoutMillis = 5 * 60 * 1000;

    private boolean enabled = true;
    /**
     * Set by retryLoadPage just before loadPage; it starts at zero, so the first check measures
     * from the epoch and passes for any ordinary timeout.
     */
    private long lastSwitchTime;

    /**
     * Activity class simple names in creation order without duplicates, with the last element
     * treated as the top; two instances of one class share an entry, and destroying either removes
     * it.
     */
    private final LinkedList<String> activityStack = new LinkedList<>();

    private boolean inBackground = false;//app是否在后台

    private PageLoader helper;

    private Activity currentActivity;

    /**
     * Returns an empty string rather than throwing when nothing is tracked.
     */
    public String getTopActivityName() {
        if (activityStack.isEmpty()) {
            return "";
        }
        return activityStack.getLast();
    }

    /**
     * 是否在后台（已经暂停）
     *
     * @return
     */
    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * 是否在前台（没有暂停）
     *
     * @return
     */
    public boolean isForeground() {
        return !inBackground;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any resumed activity marks the app as foreground and becomes the context used for
            // receivers, label lookups and page loading.
            inBackground = false;
            if (listener != null) {
                listener.onForeground();
            }
            PageStateManager.getInstance().onResume();
            PageStateManager.getInstance().setForeground(!inBackground);
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only a pause of the activity named last in the stack, or any pause when the stack is
            // empty or the name is unknown, marks the app as background.
            if (isTopActivity(activity)) {
                inBackground = true;
                if (listener != null) {
                    listener.onBackground();
                }
                PageStateManager.getInstance().onPause();
                PageStateManager.getInstance().setForeground(!inBackground);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying any activity releases the current PageLoader, not only the one it was
            // built on.
            if (helper != null) {
                helper.release();
                helper = null;
            }
            removeActivity(activity);
            // The reference is cleared only for the last resumed activity, so a later resume must
            // set it again before pages can load.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };

    /**
     * Cached entries keyed by package name; insertion order is the order retryLoadPage scans them.
     */
    private LinkedHashMap<String, PageEntry> pageMap = new LinkedHashMap<>();

    private HandlerThread workerThread = new HandlerThread(StringDecoder.decodeString(new byte[]{}, 182));

    private Handler workHandler;

    private PackageChangeReceiver receiver;

    public void unregisterPackageReceiver() {
        // Without a resumed activity there is no context to unregister with, so the count stays
        // unchanged.
        if (currentActivity == null) {
            return;
        }
        if (receiverCount.get() > 0) {
            // The count drops before the unregister attempt, so even if it throws, the next
            // register call creates a new receiver.
            receiverCount.decrementAndGet();
            try {
                currentActivity.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.e(TAG, StringDecoder.decodeString(new byte[]{}, 84));
            }
        }
    }

    public void registerPackageReceiver() {
        if (!enabled || currentActivity == null) return;
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // This check runs on the worker thread, after the activity test made on the
                // caller's thread.
                if (receiverCount.get() == 0) {
                    receiverCount.incrementAndGet();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(StringDecoder.decodeString(new byte[]{}, 94));
                    filter.addDataScheme(StringDecoder2.decodeString(new byte[]{}, 16));
                    receiver = new PackageChangeReceiver();
                    try {
                        // From API 26 the three-argument form with Context.RECEIVER_EXPORTED is
                        // used; older versions use the two-argument form.
                        if (Build.VERSION.SDK_INT >= 26) {
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                        } else {
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter);
                        }
                    } catch (Exception e) {
                        LogUtil.e(StringDecoder.decodeString(new byte[]{}, 69), StringDecoder2.decodeString(new byte[]{}, 243));
                    }
                }
            }
        });
    }

    public void onPackageRemoved(final String packageName) {
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Packages never passed to cachePage are ignored.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                PageEntry entry = pageMap.get(packageName);
                if (entry == null) {
                    return;
                }
                entry.setTriggered(true);
                // Example: with the default 300000 ms timeout, an event 200000 ms after the last
                // switch only marks the entry, which waits for a later event that arrives after
                // the gap and finds the app in the foreground.
                boolean outTime = (System.currentTimeMillis() - lastSwitchTime) > timeoutMillis;
                if (isForeground() && outTime) {
                    retryLoadPage();
                }

            }
        });


    }

    //移除已触发的页面，打开其中第一个未超过10分钟的页面
    private void retryLoadPage() {
        try {
            // Iterates over a copy of the entries so removePageEntry can delete from pageMap
            // inside the loop without a ConcurrentModificationException.
            Iterator<Map.Entry<String, PageEntry>> iterator = new ArrayList<>(pageMap.entrySet()).iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PageEntry> entry = iterator.next();
                 PageEntry value = entry.getValue();
                if (!value.isTriggered()) {
                    continue;
                }
                String pn = entry.getKey();
                // A triggered entry is removed whether or not it is still fresh, so stale entries
                // are dropped on the way to the first loadable one.
                removePageEntry(pn);
                // Example: an entry cached 540000 ms (nine minutes) ago is loaded and ends the
                // loop; one cached 660000 ms ago is only removed and the scan goes on.
                boolean canLoad = (System.currentTimeMillis() - value.getTime()) <= (10 * 60 * 1000);
                if (canLoad) {
                    lastSwitchTime = System.currentTimeMillis();
                    loadPage(pn);
                    break;
                }
            }
        } catch (Exception e) {
            String message = StringDecoder2.decodeString(new byte[]{}, 16) + e.getMessage();
            LogUtil.e(StringDecoder2.decodeString(new byte[]{}, 62), message);

        }
        // Once the scan leaves no entries, the package receiver is no longer needed.
        if (pageMap.size() == 0) {
            //没有待加载的上次使用的页面了，取消广播接收器监听
            unregisterPackageReceiver();
        }
    }

    /**
     * Called from the lifecycle callbacks: onForeground on every resume, onBackground when the top
     * activity pauses.
     */
    public interface PageStateListener {
        void onForeground();

        void onBackground();
    }

    private PageStateListener listener;

    /**
     * The JVM's class initialization creates the instance once, on first access to this holder.
     */
    public static class InstanceHolder {
        private final static ActivityPageCache instance = new ActivityPageCache();

        public static ActivityPageCache getInstance() {
            return instance;
        }
    }

    public static ActivityPageCache getInstance() {
        return InstanceHolder.getInstance();
    }

    private ActivityPageCache() {
        // getLooper blocks until the started thread has a looper, so workHandler is usable when
        // the constructor returns.
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Posts to the main thread; packages with no label (not installed or lookup failing) are
     * skipped, otherwise the previous loader is released and a new one is built on the current
     * activity.
     */
    public void loadPage(final String packageName) {
        if (currentActivity == null) {
            return;
        }
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    String appName = getAppLabel(packageName);
                    if (TextUtils.isEmpty(appName)) {
                        return;
                    }
                    if (helper != null) {
                        helper.release();
                    }
                    helper = new PageLoader(currentActivity);
                    helper.load(packageName, appName);
                } catch (Exception e) {
                    LogUtil.e(StringDecoder2.decodeString(new byte[]{}, 142), StringDecoder.decodeString(new byte[]{}, 21));
                }
            }
        });
    }

    public void cachePage(final String packageName) {
        if (!enabled) return;
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // Only the first call for a package creates an entry; later calls keep its
                // original time and triggered flag, so the ten-minute window counts from the first
                // call.
                PageEntry entry = pageMap.get(packageName);
                if (entry == null) {
                    entry = new PageEntry();
                    entry.setPackageName(packageName);
                    entry.setTime(System.currentTimeMillis());
                    entry.setTriggered(false);
                    pageMap.put(packageName, entry);
                }
            }
        });
    }

    private void removePageEntry(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        pageMap.remove(packageName);
    }

    public void setListener(PageStateListener listener) {
        this.listener = listener;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        // Negative values are ignored; zero lets any event at least one millisecond after a switch
        // load a page.
        if (timeoutMillis < 0) {
            return;
        }
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Disabling stops new caching and receiver registration but leaves existing entries and an
     * active receiver in place.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void registerLifecycleCallbacks(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void addActivity(Activity activity) {
        // Activities whose simple name is empty, such as anonymous classes, are not tracked.
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }
        String name = activity.getClass().getSimpleName();
        if (!activityStack.contains(name)) {
            activityStack.add(name);
        }
    }

    public boolean isTopActivity(Activity activity) {
        if (activityStack.size() == 0) {
            return true;
        }
        // An unknown name counts as top, so such a pause still moves the app to background.
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return true;
        }
        String name = activity.getClass().getSimpleName();
        return name.equals(activityStack.get(activityStack.size() - 1));
    }

    /**
     * Returns an empty string when no activity is resumed or the package lookup fails; loadPage
     * uses that to skip the package.
     */
    private String getAppLabel(String pkg) {
        if (currentActivity == null) {
            return "";
        }
        PackageManager pm = currentActivity.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            if (info != null) {
                return pm.getApplicationLabel(info).toString();
            }
        } catch (Exception ignored) {

        }
        return "";
    }

    private void removeActivity(Activity activity) {
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }
        String name = activity.getClass().getSimpleName();
        activityStack.remove(name);
    }

    /**
     * Returns the live list, not a copy, so changes by callers alter the tracked stack.
     */
    public LinkedList<String> getActivityStack() {
        return activityStack;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
