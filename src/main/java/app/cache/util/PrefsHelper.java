/*
 * Static helper over one named SharedPreferences file held in a public static field. init must run
 * first, because every other method dereferences prefs. The typed prefix methods join prefix and
 * key by plain concatenation and write synchronously with commit. putMap and putStringSet use the
 * key as given and write asynchronously with apply. Nested maps are stored as JSON text and read
 * back through getNestedMap and parseJsonMap.
 */
package app.cache.util;

import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsHelper {
    public static SharedPreferences prefs;

    /**
     * Only the first call's context is used; later calls keep the existing instance.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 211), Context.MODE_PRIVATE);
        }
    }

    /**
     * No separator is inserted, so prefix "ab" with key "c" and prefix "a" with key "bc" both
     * become the stored key "abc".
     */
    public static String buildKey(String prefix, String key) {
        return prefix + key;
    }

    public static boolean containsKey(String prefix, String key) {
        return prefs.contains(buildKey(prefix, key));
    }

    public static void putBoolean2(String prefix, String key, boolean value) {
        // commit writes on the calling thread and blocks until the write finishes; its boolean
        // result is ignored.
        prefs.edit().putBoolean(buildKey(prefix, key), value).commit();
    }

    public static void putInt2(String prefix, String key, int value) {
        prefs.edit().putInt(buildKey(prefix, key), value).commit();
    }

    public static void putLong2(String prefix, String key, long value) {
        prefs.edit().putLong(buildKey(prefix, key), value).commit();
    }

    public static void putString2(String prefix, String key, String value) {
        prefs.edit().putString(buildKey(prefix, key), value).commit();
    }

    public static int getInt(String prefix, String key, int defValue) {
        return prefs.getInt(buildKey(prefix, key), defValue);
    }

    public static long getLong(String prefix, String key, long defValue) {
        return prefs.getLong(buildKey(prefix, key), defValue);
    }

    public static boolean getBoolean(String prefix, String key, boolean defValue) {
        return prefs.getBoolean(buildKey(prefix, key), defValue);
    }

    public static String getString(String prefix, String key, String defValue) {
        return prefs.getString(buildKey(prefix, key), defValue);
    }

    public static <K, V> void putMap(String key, Map<K, V> map) {
        SharedPreferences.Editor edit = prefs.edit();
        try {
            // Nested maps become nested JSON objects; if conversion throws, the editor is still
            // applied with no change, so the old value stays.
            JSONObject jsonObject = new JSONObject(map);
            String jsonString = jsonObject.toString();
            edit.putString(key, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        edit.apply();
    }

    public static void putStringSet(String key, Set<String> values) {
        // apply returns at once and the write reaches disk in the background.
        prefs.edit().putStringSet(key, values).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public static HashMap<String, HashMap<String, String>> getNestedMap(String key) {
        // Returns null when nothing or an empty string is stored. When the stored text fails to
        // parse partway through, it returns the map built so far, which may be empty.
        String jsonString = prefs.getString(key, "");
        if (jsonString.length() > 0) {
            HashMap<String, HashMap<String, String>> outerMap = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String outerKey = keys.next();
                    // getString on a nested object returns its JSON text, which parseJsonMap
                    // parses again; a value that is not a JSON object gives an empty inner map
                    // after the parse error is printed.
                    HashMap<String, String> innerMap = parseJsonMap(jsonObject.getString(outerKey));
                    outerMap.put(outerKey, innerMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return outerMap;
        }
        return null;
    }

    public static HashMap<String, String> parseJsonMap(String jsonString) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values such as numbers into their text.
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
