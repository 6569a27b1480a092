/*
 * Holds three event tables filled from ConfigStore by loadConfig, and reads them under the same
 * lock, so readers never see a reload half done. recordEvent writes an event straight into
 * EventCache, and uploadDeviceInfo reports the device description from an executor thread. Before
 * the first loadConfig every lookup misses, and getListType returns -1.
 */
package app.analytics.core;

import app.cache.util.AppLogger;
import app.db.EventCache;
import app.sdk.device.DeviceInfo;
import app.task.executor.ExecutorManager;

import android.text.TextUtils;

import com.config.ConfigStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics pipeline's event lists, from the remote configuration's value {@value #CONFIG_KEY} (a JSON
 * object; none in this build): "blocked" names the events that are not queued but reported at once,
 * "allowed" the only events kept while the pipeline's filter mode is on, and "lists" gives events a list
 * code of their own: such an event is stored as it comes, without the common parameters.
 */
public final class StartupConfig {

    private static final String TAG = "StartupConfig";
    private static final String CONFIG_KEY = "analytics_event_lists";
    private static final String DEVICE_INFO_EVENT = "device_info";

    private static final StartupConfig INSTANCE = new StartupConfig();

    private final Set<String> blocked = new HashSet<>();
    private final Set<String> allowed = new HashSet<>();
    private final Map<String, Integer> listTypes = new HashMap<>();

    public static StartupConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void loadConfig() {
        // Emptied first, so a missing or empty value leaves all three tables empty instead of
        // keeping the previous ones.
        blocked.clear();
        allowed.clear();
        listTypes.clear();
        String json = ConfigStore.getConfigValue(CONFIG_KEY);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject config = new JSONObject(json);
            // optJSONArray gives null for an absent key or a non-array value, and addNames then
            // adds nothing.
            addNames(blocked, config.optJSONArray("blocked"));
            addNames(allowed, config.optJSONArray("allowed"));
            JSONObject lists = config.optJSONObject("lists");
            if (lists != null) {
                for (Iterator<String> it = lists.keys(); it.hasNext(); ) {
                    String name = it.next();
                    // A value that cannot be read as an int throws. Names read before it stay, and
                    // the rest of "lists" is skipped.
                    listTypes.put(name, lists.getInt(name));
                }
            }
        } catch (JSONException e) {
            AppLogger.logDebugMessage(TAG, "unreadable event lists: " + e);
        }
    }

    private static void addNames(Set<String> names, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // Duplicate names collapse into one entry in the set.
            names.add(array.optString(i));
        }
    }

    public synchronized boolean isBlocked(String name) {
        return blocked.contains(name);
    }

    public synchronized boolean isAllowed(String name) {
        return allowed.contains(name);
    }

    /** The list code of the event, or -1 when it is on no list. */
    public synchronized int getListType(String name) {
        // For example, with lists {"a":2}, "a" gives 2 and "b" gives -1.
        Integer code = listTypes.get(name);
        return code == null ? -1 : code;
    }

    public void recordEvent(int listCode, String name, Map<String, Object> params) {
        AppLogger.logDebugMessage(TAG, "list " + listCode + ": " + name);
        // The list code only goes into the log. A null params map is stored as "{}".
        EventCache.getInstance().insertEntry(name, new JSONObject(params == null ? new HashMap<>() : params).toString());
    }

    /** Reports the device's description once, off the main thread. */
    public void uploadDeviceInfo() {
        // Each call posts a fresh report. The info map is copied before being handed to
        // EventCache, so a later loadDeviceInfo cannot change it.
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.getInstance().loadDeviceInfo();
                EventCache.getInstance().reportEvent(DEVICE_INFO_EVENT, new HashMap<>(DeviceInfo.getInstance().info));
            }
        });
    }
}
