/*
 * Collects analytics events, filters them, adds shared fields and sends them to EventCache or,
 * before initialization, to CacheStore. logEvent is the main path: rejectIfNotReady screens the
 * name, sanitizeEventName trims it, and addCommonParams adds time, ids, counters and session
 * values. The event is then either reported directly or queued, and the queue is flushed once 30
 * records build up. The activity start and stop callbacks measure foreground spans in
 * foregroundStartTime and report how long they lasted. init must finish without error before
 * events stop being buffered, and the single shared instance holds this state for all callers.
 */
package app.analytics.core;

import app.cache.util.AppLogger;
import app.cache.util.MmkvStore;
import app.cache.util.ServerClock;
import app.db.EventCache;
import app.net.CacheStore;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.sdk.device.DeviceInfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.google.ui.IBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AnalyticsManager {

    public static AnalyticsManager instance;
    public Context context;

    /**
     * Zero means no foreground span is open; any non-zero value is the server-clock start time in
     * milliseconds of the current span.
     */
    public long foregroundStartTime = 0;
    public long lastActiveTime = 0;
    /**
     * Set only at the end of a fully successful init; while false, logEvent buffers events in
     * CacheStore.
     */
    public boolean initialized = false;

    // ---- Singleton ----

    public static AnalyticsManager getInstance() {
        // The instance is created on the first call, and later calls return that same object.
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    // ---- Lifecycle ----

    public void onAppCreate(Application application) {
        StartupConfig.getInstance().loadConfig();
        CacheStore.getInstance().loadPageCache();
    }

    // ---- Event logging ----

    public void recordEvent(String eventName, HashMap<String, Object> params) {
        EventCache.getInstance().reportEvent(eventName, params);
    }

    /**
     * When isBlocked is true for the name, the event is reported through EventCache.reportEvent
     * and true is returned, so logEvent does not queue a second copy.
     */
    public final boolean trackEventIfEnabled(String name, Map<String, Object> params) {
        if (StartupConfig.getInstance().isBlocked(name)) {
            EventCache.getInstance().reportEvent(name, params);
            return true;
        }
        return false;
    }

    public void sendEventJson(String event, HashMap<String, Object> params) {
        // The entry is inserted before syncRecords runs, so that sync already includes this event.
        EventCache.getInstance().insertEntry(event, new JSONObject(params).toString());
        EventCache.getInstance().syncRecords();
    }

    public final String sanitizeEventName(String eventName) {
        String trimmed;
        try {
            // A null or empty name comes back unchanged. Otherwise the name is trimmed, so "  open
            // " becomes "open".
            if (TextUtils.isEmpty(eventName)) return eventName;
            trimmed = eventName.trim();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return eventName;
        }
        try {
            AppLogger.logDebugTag(
                    StringDecoder.decodeString(new byte[]{}, 243),
                    StringDecoder2.decodeString(new byte[]{}, 167) + trimmed
            );
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The trimmed name is returned even if the debug log above throws.
        return trimmed;
    }

    // ---- Activity lifecycle callbacks ----

    public void onActivityStarted(Activity activity) {
        AppLogger.logDebugTag(
                StringDecoder.decodeString(new byte[]{}, 143),
                StringDecoder2.decodeString(new byte[]{}, 9) + activity.getLocalClassName()
        );
        // Only IBase activities count, and only the first start while no span is open sets the
        // time, so later starts do not reset the span.
        if (activity instanceof IBase && foregroundStartTime == 0) {
            foregroundStartTime = ServerClock.getInstance().currentDate().getTime();
        }
    }

    public void onActivityStopped(Activity activity) {
        AppLogger.logDebugTag(
                StringDecoder2.decodeString(new byte[]{}, 121),
                StringDecoder.decodeString(new byte[]{}, 10) + activity.getLocalClassName()
        );
        if (activity instanceof IBase) {
            AppLogger.logDebugTag(
                    StringDecoder.decodeString(new byte[]{}, 54),
                    StringDecoder.decodeString(new byte[]{}, 22) + foregroundStartTime
            );
            synchronized (this) {
                // Example: a span started at 1,000,000 and stopped at 1,045,000 gives 45,000 ms to
                // report. The field is cleared so the next start opens a new span.
                if (foregroundStartTime > 0) {
                    int sessionDuration = (int) (ServerClock.getInstance().currentDate().getTime()
                            - foregroundStartTime);
                    foregroundStartTime = 0;
                    // Zero or negative spans are never reported.
                    if (sessionDuration > 0) {
                        ConfigStore.getInstance().report(sessionDuration);
                    }
                }
            }
            // The cache is flushed on every IBase stop, even when no span was open.
            EventCache.getInstance().flushCache();
        }
    }

    // ---- Screen tracking ----

    public void trackScreen(String screenName) {
        CacheStore.getInstance().updateConfig(screenName);
    }

    // ---- Event recording ----

    public synchronized void logEvent(String name, Map<String, Object> params) {
        try {
            // The filters see the name before it is trimmed; only events that pass them are
            // sanitized.
            if (rejectIfNotReady(name, params)) return;

            name = sanitizeEventName(name);

            // The caller's map is filled in place when one is given, so it ends up holding the
            // added fields.
            if (params == null) params = new HashMap<>();

            // Two specific event names also get the timing values from CacheStore.
            if (StringDecoder.decodeString(new byte[]{}, 27).equals(name)
                    || StringDecoder2.decodeString(new byte[]{}, 212).equals(name)) {
                params.putAll(CacheStore.getInstance().buildTimingMap(name, 0));
            }

            addCommonParams(name, params);

            // Before initialization, events are kept in the cache store
            if (!initialized) {
                // Events logged before init finishes are kept in CacheStore instead of EventCache.
                CacheStore.getInstance().recordMap(name, params);
                return;
            }

            ConfigStore.getInstance().onConfigChanged(name, params);

            // Exactly one of two routes is taken: reported directly by trackEventIfEnabled, or
            // stored as a JSON key-value record.
            if (!trackEventIfEnabled(name, params)) {
                EventCache.getInstance().insertKeyValue(name, new JSONObject(params).toString());
            }
            // Flush once enough records are queued
            if (EventCache.getInstance().countRecords() >= 30) {
                EventCache.getInstance().flushCache();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(
                    StringDecoder.decodeString(new byte[]{}, 149),
                    StringDecoder2.decodeString(new byte[]{}, 244) + e
            );
        }
    }

    // ---- Utility methods ----

    public void storeSessionId(String sessionId) {
        MmkvStore.putString(StringDecoder.decodeString(new byte[]{}, 250), sessionId);
    }

    public void flushPending() {
        // The only action here is stopping TaskScheduler.
        TaskScheduler.getInstance().stop();
    }

    public void addCommonParams(String name, Map<String, Object> params) {
        params.put(StringDecoder.decodeString(new byte[]{}, 246), name);
        params.put(StringDecoder2.decodeString(new byte[]{}, 235),
                ServerClock.getInstance().currentDate().getTime());
        params.put(StringDecoder2.decodeString(new byte[]{}, 116),
                UUID.randomUUID().toString());
        // Both counters go up by 1 on every call, so each event carries a running sequence value.
        params.put(StringDecoder2.decodeString(new byte[]{}, 60),
                CacheStore.getInstance().addToCounter(
                        StringDecoder2.decodeString(new byte[]{}, 28), 1));
        params.put(StringDecoder2.decodeString(new byte[]{}, 213),
                CacheStore.getInstance().addToCounter(
                        StringDecoder2.decodeString(new byte[]{}, 251), 1));
        // 1 when ServerClock reports synced, otherwise 0.
        params.put(StringDecoder.decodeString(new byte[]{}, 251),
                ServerClock.getInstance().synced ? 1 : 0);
        params.put(StringDecoder.decodeString(new byte[]{}, 21),
                MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 177), ""));
        params.put(StringDecoder.decodeString(new byte[]{}, 106),
                ServerClock.getInstance().elapsedRealtime());
        HashMap<String, Object> session = CacheStore.getInstance().session;
        if (session != null && session.size() > 0) {
            AppLogger.logDebugTag(
                    StringDecoder2.decodeString(new byte[]{}, 66),
                    StringDecoder.decodeString(new byte[]{}, 160) + session);
            // Session entries are merged last, so they overwrite any common field that has the
            // same key.
            params.putAll(session);
        }
    }

    public void setGlobalParams(Map<String, Object> params) {
        // The map given here becomes the session that addCommonParams merges into later events.
        CacheStore.getInstance().replaceSession(params);
    }

    public void trackErrorEvent(int errorCode, String errorMessage, String category) {
        HashMap<String, Object> errorMap =
                ConfigStore.getInstance().buildParams(errorCode, errorMessage, category);
        // The error goes through logEvent, so it passes the same filters and buffering as any
        // other event.
        logEvent(StringDecoder.decodeString(new byte[]{}, 125), errorMap);
    }

    public boolean rejectIfNotReady(String name, Map<String, Object> params) {
        // Checks run in a fixed order. A run count of zero rejects every event before any stored
        // setting is read.
        if (CacheStore.getInstance().getRunCount() == 0) {
            AppLogger.logDebugTag(
                    StringDecoder.decodeString(new byte[]{}, 247),
                    StringDecoder.decodeString(new byte[]{}, 187)
            );
            return true;
        }
        String filterMode = MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 241), "");
        // Only when the stored mode equals one specific value does the allow list apply; a missing
        // mode reads as "" and skips this check.
        if (StringDecoder.decodeString(new byte[]{}, 20).equals(filterMode)
                && !StartupConfig.getInstance().isAllowed(name)) {
            AppLogger.logDebugTag(
                    StringDecoder.decodeString(new byte[]{}, 153),
                    name + StringDecoder2.decodeString(new byte[]{}, 149)
                            + filterMode + StringDecoder2.decodeString(new byte[]{}, 94)
            );
            return true;
        }
        int listCode = StartupConfig.getInstance().getListType(name);
        // A list type other than -1 hands the event to StartupConfig.recordEvent, and it is then
        // kept out of the normal path.
        if (listCode != -1) {
            AppLogger.logDebugTag(
                    StringDecoder2.decodeString(new byte[]{}, 9),
                    StringDecoder.decodeString(new byte[]{}, 153) + name
                            + StringDecoder2.decodeString(new byte[]{}, 109) + params
            );
            StartupConfig.getInstance().recordEvent(listCode, name, params);
            return true;
        }
        return false;
    }

    public void markActive() {
        lastActiveTime = ServerClock.getInstance().currentDate().getTime();
        // Opens a foreground span only when none is open, like onActivityStarted does for IBase
        // activities.
        if (foregroundStartTime == 0) {
            foregroundStartTime = ServerClock.getInstance().currentDate().getTime();
        }
    }

    public void trackStringEvent(String eventName, HashMap<String, String> params) {
        CacheStore.getInstance().reportEvent(eventName, params);
    }

    public void startSession() {
        CacheStore.getInstance().markTimestamp();
    }

    public String getUserType() {
        long firstLaunch = MmkvStore.getLong(
                StringDecoder2.decodeString(new byte[]{}, 92), 0);
        long now = ServerClock.getInstance().currentDate().getTime();
        // 86400000 ms is one day
        if ((now - firstLaunch) >= 86400000L) {
            return StringDecoder.decodeString(new byte[]{}, 130);
        }
        return StringDecoder.decodeString(new byte[]{}, 189);
    }

    public void recordFirstLaunch() {
        long existing = MmkvStore.getLong(StringDecoder.decodeString(new byte[]{}, 130), 0);
        // The time is written only when the read value is 0.
        if (existing == 0) {
            MmkvStore.putLong(
                    StringDecoder2.decodeString(new byte[]{}, 251),
                    ServerClock.getInstance().currentDate().getTime()
            );
        }
    }

    // ---- Initialization ----

    public void init(Context context) {
        // Repeat calls after a successful init do nothing.
        if (initialized) return;
        AppLogger.logDebugTag(
                StringDecoder.decodeString(new byte[]{}, 73),
                StringDecoder.decodeString(new byte[]{}, 202)
        );
        // The context is stored before the steps, so it stays set even if one of them throws.
        this.context = context;
        try {
            startSession();
            CacheStore.getInstance().storeInt(StringDecoder2.decodeString(new byte[]{}, 3), 0);
            StartupConfig.getInstance().uploadDeviceInfo();
            ServerClock.getInstance().syncWithServers();
            EventCache.getInstance().initDatabases(context);
            DeviceInfo.getInstance().loadDeviceInfo();
            ConfigStore.getInstance().loadFromPrefs();
            TaskScheduler.getInstance().start();
            CacheStore.getInstance().loadCacheData();
            CacheStore.getInstance().loadSession();
            EventCache.getInstance().syncRecords();
            // Reached only if every step succeeds; after a failure initialized stays false, so a
            // later call runs all steps again and events keep buffering meanwhile.
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(
                    StringDecoder.decodeString(new byte[]{}, 115),
                    StringDecoder2.decodeString(new byte[]{}, 101) + e
            );
        }
    }
}
