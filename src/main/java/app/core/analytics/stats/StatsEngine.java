package app.core.analytics.stats;

import app.callbacks.ReceiveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects the app's key behaviour events for the stats server. The server is not part of this build, so
 * the events stay here; events recorded before {@link #start()} are kept too.
 */
public final class StatsEngine {

    private static final StatsEngine INSTANCE = new StatsEngine();

    private final List<HashMap<String, String>> events = new ArrayList<>();
    private final List<String> eventIds = new ArrayList<>();
    private boolean started;
    private ReceiveCallback listener;

    public static StatsEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void recordEvent(String eventId, HashMap<String, String> dims) {
        eventIds.add(eventId);
        events.add(dims == null ? new HashMap<>() : new HashMap<>(dims));
    }

    public synchronized void start() {
        started = true;
    }

    public void setListener(ReceiveCallback callback) {
        this.listener = callback;
    }
}
