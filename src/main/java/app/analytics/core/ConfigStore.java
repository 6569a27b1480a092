/*
 * Keeps a set of user and device identifiers plus a list of JSON records in static fields, mirrors
 * each change to MmkvStore, and attaches them to an analytics event on report. Incoming config
 * maps reach updateFromMap, either directly or through onConfigChanged, which sets identifiers and
 * inserts or updates records matched by their begin value. loadFromPrefs restores the same fields
 * from storage, so it belongs before the first report. report copies the non-empty identifiers
 * into a parameter map, prunes expired records once the server clock is known, merges CacheStore's
 * cache on top and passes the map to AnalyticsManager. All state is static, so every instance and
 * every static caller shares it.
 */
package app.analytics.core;

import app.net.CacheStore;
import app.cache.util.MmkvStore;
import app.cache.util.AppLogger;
import app.cache.util.ServerClock;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    /**
     * Identifiers start empty and are sent only when non-empty; loadFromPrefs and updateFromMap
     * overwrite them.
     */
    public static String userId = "";
    public static String oaid = "";
    public static String channel = "";
    public static String deviceToken = "";

    public static ConfigStore instance;
    /**
     * Creates the instance lazily on the first call; because the fields are static, any instance
     * sees the same data.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Null until loadFromPrefs parses a stored array or updateFromMap adds the first record; each
     * element is a JSONObject holding a begin value, a wifi SSID, a usage string and a food
     * string.
     */
    public static JSONArray records;

    /**
     * Set before the null and empty checks, so only the first pass after the clock becomes
     * non-zero does any work; later calls return at once even if records has changed.
     */
    public static boolean cleanedUp = false;

    // Drops records whose stored date lies before the current date (runs once, after the clock is known).
    public static void removeExpired() {
        // A zero time means the server clock is not known yet; returning here leaves cleanedUp
        // false, so a later call can retry.
        if (ServerClock.getInstance().currentDate().getTime() == 0) {
            return;
        }
        if (cleanedUp) {
            return;
        }
        cleanedUp = true;
        if (records == null) {
            return;
        }
        if (records.length() <= 0) {
            return;
        }
        for (int i = 0; i < records.length(); i++) {
            try {
                JSONObject object = (JSONObject) records.get(i);
                if (object.has(StringDecoder.decode(new byte[]{}, 176))) {
                    String[] limitDate = object.getString(StringDecoder.decode(new byte[]{}, 27))
                            .split(StringDecoder.decode(new byte[]{}, 23));
                    Date currentDate = new Date(ServerClock.getInstance().currentDate().getTime());
                    String[] dateStr = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 224))
                            .format(currentDate)
                            .split(StringDecoder2.decode(new byte[]{}, 215));
                    // Compares the first three numeric fields of the two split strings in order,
                    // with the first field most significant, and removes the record only when the
                    // current value is strictly later. For example, current 7,2,4 against limit
                    // 7,2,1 fails the first two tests and passes the third, so the record is
                    // dropped, while all-equal fields keep it.
                    if (Integer.parseInt(dateStr[0]) > Integer.parseInt(limitDate[0]) ||
                            (Integer.parseInt(dateStr[0]) == Integer.parseInt(limitDate[0]) && Integer.parseInt(dateStr[1]) > Integer.parseInt(limitDate[1])) ||
                            (Integer.parseInt(dateStr[0]) == Integer.parseInt(limitDate[0]) && Integer.parseInt(dateStr[1]) == Integer.parseInt(limitDate[1]) && Integer.parseInt(dateStr[2]) > Integer.parseInt(limitDate[2]))
                    ) {
                        // JSONArray.remove exists only from API level 19, so on older systems
                        // expired records stay in the array.
                        if (Build.VERSION.SDK_INT >= 19) {
                            records.remove(i);
                            // Steps back so that the element which slid into position i is checked
                            // next.
                            i--;
                        }
                    }
                }
            } catch (final Throwable t) {
                // A malformed record, such as one with a missing field or a non-numeric part, is
                // printed and skipped, and the loop moves on to the next record.
                t.printStackTrace();
            }
        }
    }

    /**
     * Handles three independent groups in one map: a user id, a key/value pair that sets the
     * channel, device token or oaid depending on the key, and a record keyed by its begin value.
     * Any cast or JSON error aborts the rest of the map and is only printed.
     */
    public static void updateFromMap(Map<String, Object> params) {
        try {
            if (params.containsKey(StringDecoder2.decode(new byte[]{}, 131))) {
                userId = (String)params.get(StringDecoder2.decode(new byte[]{}, 218));
                putIfNotEmpty(StringDecoder.decode(new byte[]{}, 148), userId);
            }
            if (params.containsKey(StringDecoder2.decode(new byte[]{}, 168))) {
                String key = (String)params.get(StringDecoder2.decode(new byte[]{}, 122));
                String value = (String)params.get(StringDecoder2.decode(new byte[]{}, 79));
                // A key that matches none of the three names is ignored, and its value is not
                // stored.
                if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 105), key)) {
                    channel = value;
                    putIfNotEmpty(StringDecoder.decode(new byte[]{}, 136), channel);
                } else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 203), key)) {
                    deviceToken = value;
                    putIfNotEmpty(StringDecoder2.decode(new byte[]{}, 93), deviceToken);
                } else if (TextUtils.equals(StringDecoder2.decode(new byte[]{}, 114), key)) {
                    oaid = value;
                    putIfNotEmpty(StringDecoder2.decode(new byte[]{}, 150), oaid);
                }
            }
            if (params.containsKey(StringDecoder.decode(new byte[]{}, 163))) {
                String beginAt = (String)params.get(StringDecoder2.decode(new byte[]{}, 123));
                // Optional fields default to empty strings, so the stored record always has all
                // four entries.
                String wifiSSID = "";
                String food = "";
                String usage = "";
                if (params.containsKey(StringDecoder2.decode(new byte[]{}, 41))) {
                    wifiSSID = (String)params.get(StringDecoder.decode(new byte[]{}, 227));
                }
                if (params.containsKey(StringDecoder.decode(new byte[]{}, 178))) {
                    usage = (String)params.get(StringDecoder2.decode(new byte[]{}, 5));
                }
                if (params.containsKey(StringDecoder.decode(new byte[]{}, 86))) {
                    food = (String)params.get(StringDecoder2.decode(new byte[]{}, 148));
                }
                boolean add = true;
                // The first record whose begin value equals the incoming one is overwritten in
                // place, and no new record is added.
                if (records != null && records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject object = (JSONObject) records.get(i);
                        if (object.has(StringDecoder.decode(new byte[]{}, 138))) {
                            if (TextUtils.equals(object.getString(StringDecoder2.decode(new byte[]{}, 163)), beginAt)) {
                                object.put(StringDecoder.decode(new byte[]{}, 55), beginAt);
                                object.put(StringDecoder2.decode(new byte[]{}, 92), wifiSSID);
                                object.put(StringDecoder.decode(new byte[]{}, 148), usage);
                                object.put(StringDecoder.decode(new byte[]{}, 214), food);
                                add = false;
                                break;
                            }
                        }
                    }
                } else {
                    // An existing empty array is reused; only a null one is replaced.
                    if (records == null) {
                        records = new JSONArray();
                    }
                }
                if (add) {
                    JSONObject object = new JSONObject();
                    object.put(StringDecoder2.decode(new byte[]{}, 42), beginAt);
                    object.put(StringDecoder2.decode(new byte[]{}, 201), wifiSSID);
                    object.put(StringDecoder2.decode(new byte[]{}, 161), usage);
                    object.put(StringDecoder2.decode(new byte[]{}, 226), food);
                    records.put(object);
                }
                // The whole array is stored as one JSON string after each change, and
                // loadFromPrefs later parses it back.
                putIfNotEmpty(StringDecoder.decode(new byte[]{}, 249), records.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Null or empty values are never written, so an earlier stored value survives and comes back
     * through loadFromPrefs even after the field was cleared in memory.
     */
    public static void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            MmkvStore.putString(key, value);
        }
    }

    /**
     * One context updates only the user id, two others pass the whole map to updateFromMap, and
     * any other context is ignored.
     */
    public void onConfigChanged(String context, Map<String, Object> params) {
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 154), context)) {
            if (params.containsKey(StringDecoder.decode(new byte[]{}, 255))) {
                userId = (String)params.get(StringDecoder.decode(new byte[]{}, 63));
                putIfNotEmpty(StringDecoder2.decode(new byte[]{}, 129), userId);
            }
        }
        if (TextUtils.equals(StringDecoder2.decode(new byte[]{}, 169), context) ||
                TextUtils.equals(StringDecoder2.decode(new byte[]{}, 184), context)) {
            updateFromMap(params);
        }
    }

    /**
     * Each missing key yields an empty string, which report then leaves out.
     */
    public void loadFromPrefs() {
        userId = MmkvStore.getString(StringDecoder2.decode(new byte[]{}, 206), "");
        channel = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 240), "");
        deviceToken = MmkvStore.getString(StringDecoder2.decode(new byte[]{}, 228), "");
        oaid = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 224), "");
        String cacheStr = MmkvStore.getString(StringDecoder2.decode(new byte[]{}, 50), "");
        // records is replaced only when a stored string exists; if parsing fails, it keeps its
        // previous value.
        if (cacheStr.length() > 0) {
            try {
                records = new JSONArray(cacheStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs the three arguments under fixed keys without touching the shared state; costTime is
     * boxed as an Integer rather than converted to a string.
     */
    public HashMap<String, Object> buildParams(int costTime, String level, String rmb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder2.decode(new byte[]{}, 107), costTime);
        params.put(StringDecoder.decode(new byte[]{}, 239), level);
        params.put(StringDecoder.decode(new byte[]{}, 143), rmb);
        return params;
    }

    public void report(int costMoney) {
        AppLogger.logDebugTag(StringDecoder2.decode(new byte[]{}, 45), StringDecoder.decode(new byte[]{}, 251));
        HashMap params = new HashMap<>();
        // costMoney is sent as a string, so 30 becomes "30".
        params.put(StringDecoder2.decode(new byte[]{}, 201), "" + costMoney);
        if (!TextUtils.isEmpty(userId)) {
            params.put(StringDecoder.decode(new byte[]{}, 21), userId);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put(StringDecoder2.decode(new byte[]{}, 71), channel);
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            params.put(StringDecoder2.decode(new byte[]{}, 60), deviceToken);
        }
        if (!TextUtils.isEmpty(oaid)) {
            params.put(StringDecoder.decode(new byte[]{}, 144), oaid);
        }
        if (records != null && records.length() > 0) {
            // Pruning runs before the array is serialized, and the length is checked again because
            // pruning may leave it empty.
            removeExpired();
            if (records.length() > 0) {
                params.put(StringDecoder.decode(new byte[]{}, 234), records.toString());
            }
        }
        HashMap userUpdate = CacheStore.getInstance().cache;
        if (userUpdate != null && userUpdate.size() > 0) {
            // Merged last, so any cache entry that shares a key with an earlier parameter replaces
            // it.
            params.putAll(userUpdate);
            AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 31),
                    StringDecoder2.decode(new byte[]{}, 248) + userUpdate.size());
        }

        // The finished map goes to AnalyticsManager under one fixed event name.
        AnalyticsManager.getInstance().logEvent(StringDecoder.decode(new byte[]{}, 207), params);
    }

}
