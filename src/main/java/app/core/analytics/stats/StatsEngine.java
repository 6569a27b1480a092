/*
 * Sends each recorded event to the AnalyticsManager singleton and then, if a listener is set,
 * passes it the event id. start connects that manager to the application from AppSdk. All callers
 * share one instance, so the listener set last receives every later event.
 */
package app.core.analytics.stats;

import app.analytics.AppSdk;
import app.callbacks.ReceiveCallback;

import android.content.Context;

import java.util.HashMap;

/**
 * Collects the app's key behaviour events for the stats server: each event goes to the local analytics
 * pipeline ({@link app.analytics.core.AnalyticsManager}), which stores it and uploads it, and its name to the
 * listener (the attribution plugin). Events recorded before {@link #start()} wait in the pipeline's cache
 * until it has started.
 */
public final class StatsEngine {

    private static final StatsEngine INSTANCE = new StatsEngine();

    private ReceiveCallback listener;

    public static StatsEngine getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, HashMap<String, String> dims) {
        // The map is copied, so the caller's later changes don't reach the queued event; a null
        // map becomes an empty one.
        app.analytics.core.AnalyticsManager.getInstance().trackStringEvent(eventId, dims == null ? new HashMap<>() : new HashMap<>(dims));
        // Read once into a local so the null check and the call use the same listener.
        ReceiveCallback callback = listener;
        if (callback != null) {
            callback.onReceive(eventId);
        }
    }

    /** Starts the local pipeline (its settings, event database and uploads); it starts once. */
    public void start() {
        Context context = AppSdk.shared().getContext();
        app.analytics.core.AnalyticsManager.getInstance().onAppCreate(AppSdk.shared().getApplication());
        app.analytics.core.AnalyticsManager.getInstance().init(context);
    }

    public void setListener(ReceiveCallback callback) {
        this.listener = callback;
    }
}
