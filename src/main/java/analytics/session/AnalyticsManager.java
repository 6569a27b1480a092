/*
 * Holds SessionTimer objects keyed by integer and sends each lifecycle call to every one of them,
 * while event reporting, startup and listener wiring go to the StatsEngine singleton. init must
 * run first, because it is the only place here that adds a timer (key 0) and starts the engine.
 * Before that, every loop finds an empty map and does nothing.
 */
package analytics.session;

import app.core.analytics.stats.StatsEngine;
import app.callbacks.ReceiveCallback;
import app.remoteconfig.SplashConfig;
import app.core.msg.base.Singleton;
import app.cache.util.AppLogger;
import app.cache.util.MmkvStore;
import app.sdk.crypto.StringDecoder;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

public class AnalyticsManager extends Singleton {
    /**
     * Iteration order over HashMap values is unspecified, so no loop here relies on which timer
     * goes first.
     */
    public final HashMap<Integer, SessionTimer> sessions = new HashMap<>();

    public AnalyticsManager() {
        HashMap<String, String> startTimes = new HashMap<>();
        HashMap<String, String> modes = new HashMap<>();
    }

    /**
     * Passes this class to Singleton.getInstance and casts the result, so every caller shares the
     * one manager.
     */
    public static AnalyticsManager getManager() {
        return (AnalyticsManager) getInstance(AnalyticsManager.class);
    }

    public void pauseAll() {
        int size = this.sessions.size();
        if (size > 0) {
            for (SessionTimer value : this.sessions.values()) {
                value.onStop();
            }
        }
    }

    /**
     * Stamps each timer with the current elapsed-realtime clock, so a later saveAll measures from
     * this point.
     */
    public void resumeAll() {
        int size = this.sessions.size();
        if (size > 0) {
            for (SessionTimer value : this.sessions.values()) {
                value.markStart();
            }
        }
    }

    // Only reacts when the given activity is the one named by the remote config.
    public void onPageEntered(Activity activity) {
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), SplashConfig.getConfig().getAccessKey()) && this.sessions.size() > 0) {
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 75), StringDecoder.decodeString(new byte[]{}, 176));
            for (SessionTimer sessionTimer : this.sessions.values()) {
                sessionTimer.onStart();
            }
        }
    }

    /**
     * Adds elapsed seconds into each timer's counters and persists them. A timer that markStart
     * never stamped still has lastResumeTime 0 and is left unchanged.
     */
    public void saveAll() {
        int size = this.sessions.size();
        if (size > 0) {
            for (SessionTimer value : this.sessions.values()) {
                value.flush();
            }
        }
    }

    public void event(String eventId, HashMap<String, String> dims) {
        StatsEngine.getInstance().recordEvent(eventId, dims);
    }

    public void init() {
        sessions.put(0, new SessionTimer());
        StatsEngine.getInstance().start();
    }

    /**
     * Writes id under a fixed decoded MMKV key, and nothing in this class reads it back.
     */
    public void persistInt(int id) {
        MmkvStore.putInt(StringDecoder.decodeString(new byte[]{}, 189), id);
    }

    public void setListener(ReceiveCallback callback) {
        StatsEngine.getInstance().setListener(callback);
    }
}
