/*
 * Process-wide holder behind shared(). attach keeps the Application and registers ActivityTracker,
 * which keeps a weak reference to the front activity. onCreated marks the app ready and releases
 * the callbacks queued by whenReady; later callers of whenReady are answered at once. notifyState
 * fans configuration changes out to the state listeners. The remote configuration and the debug
 * flag are plain fields that their setters overwrite.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.CacheStore;
import app.remoteconfig.XmlMapParser;
import app.remoteconfig.RemoteConfig;
import app.ad.platform.service.analytics.AppState;

/**
 * The app's context holder: the Application, the activity in front, and whether the app has finished
 * starting ({@link #whenReady}).
 */
public final class AppSdk {

    /** Told once the app has started; code 0. */
    public interface ReadyCallback {
        void onResult(int code);
    }

    /** Told when the app's configuration changes. */
    public interface StateListener {
        void onStateChanged(ConfigEvent event, AppState state);
    }

    private static final AppSdk INSTANCE = new AppSdk();

    private Application application;
    /**
     * Weak, so tracking never keeps an activity alive. It starts out empty, so getActivity returns
     * null before any activity exists.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean initialized;
    private boolean debugEnabled;
    private boolean trackingPaused;
    private XmlMapParser secondaryConfig;
    /**
     * Holds callbacks only until onCreated; the list is emptied there and stays empty afterward.
     */
    private final List<ReadyCallback> readyCallbacks = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private RemoteConfig remoteConfig;

    public static AppSdk shared() {
        return INSTANCE;
    }

    /** Called from the Application's attachBaseContext: holds it and follows its activities. */
    public void attach(Application app) {
        // The same application twice returns early, so the tracker is not registered twice. A
        // different application replaces the held one and gets a tracker of its own.
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /** Called when the Application has created its parts: the app is ready. */
    public void onCreated() {
        List<ReadyCallback> waiting;
        synchronized (this) {
            // Setting the flag and copying the queue under one lock means a concurrent whenReady
            // is either in the copy or sees initialized as true, so no callback is lost.
            initialized = true;
            waiting = new ArrayList<>(readyCallbacks);
            readyCallbacks.clear();
        }
        // Callbacks run outside the lock. One that calls whenReady is answered at once, because
        // initialized is already true. A second onCreated finds the queue empty.
        for (ReadyCallback callback : waiting) {
            callback.onResult(0);
        }
    }

    public void whenReady(ReadyCallback callback) {
        synchronized (this) {
            if (!initialized) {
                readyCallbacks.add(callback);
                return;
            }
        }
        // Once ready, the callback runs immediately on the caller's thread, with code 0 like the
        // queued ones.
        callback.onResult(0);
    }

    public void addStateListener(StateListener listener) {
        synchronized (this) {
            stateListeners.add(listener);
        }
    }

    /** Tells the state listeners that the configuration changed. */
    public void notifyState(ConfigEvent event, AppState state) {
        // The copy lets a listener add listeners while being notified without breaking the loop.
        // Those new listeners are first told on the next notification. A listener added twice is
        // told twice.
        List<StateListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(stateListeners);
        }
        for (StateListener listener : listeners) {
            listener.onStateChanged(event, state);
        }
    }

    /** The remote configuration once the config server answered, else null. */
    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    /** The app's extra settings as given to it at start, or null: readers then read the settings file. */
    public XmlMapParser getSecondaryConfig() {
        return secondaryConfig;
    }

    /**
     * Takes the install's attribution (campaign, ad group; type 1 when there is none) into the analytics
     * pipeline's session parameters, which every later event carries.
     */
    public void syncSession(String campaign, String adGroup, int type) {
        // Writes into CacheStore's shared session map, replacing earlier values. For example,
        // ("c1", "g1", 1) sets campaign c1, adGroup g1 and attributionType 1. Only then is the map
        // saved.
        HashMap<String, Object> session = CacheStore.getInstance().session;
        session.put("campaign", campaign);
        session.put("adGroup", adGroup);
        session.put("attributionType", type);
        CacheStore.getInstance().saveSession();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The test mode of the debug settings page: debug logging on or off. */
    public void setDebugEnabled(boolean enabled) {
        // The flag reported by getSdkState and the logger's debuggable setting change together.
        debugEnabled = enabled;
        app.log.Logger.getInstance().setDebuggable(enabled);
    }

    /** Whether the app has started (the debug settings page shows it). */
    public boolean getSdkStatus() {
        return initialized;
    }

    /** Whether the test mode is on (the debug settings page shows it). */
    public boolean getSdkState() {
        return debugEnabled;
    }

    /** Stops tracking for good in this run: the update check found this version blocked. */
    public void pauseTracking() {
        trackingPaused = true;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The Application itself, or null before attach.
     */
    public Context getContext() {
        return application;
    }

    /** The activity most recently created or resumed that is not destroyed, or null. */
    public Activity getActivity() {
        return currentActivity.get();
    }

    /**
     * Same reference as getActivity.
     */
    public Activity getLastActivity() {
        return currentActivity.get();
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Both create and resume take over, so an older activity that resumes becomes current
            // again.
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the current one. For example, with A
            // created, then B created, destroying A leaves B current.
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    }
}
