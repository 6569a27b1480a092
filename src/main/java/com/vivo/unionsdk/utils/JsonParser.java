/*
 * Wraps the org.json opt getters so that a null object reads the same as a missing key. Strings
 * come back null, numbers 0, booleans false and objects null, so no call throws for absent data.
 */
package com.vivo.unionsdk.utils;

import org.json.JSONObject;

/** Reads a field of a JSON object; a missing or mistyped field gives the empty value. */
public final class JsonParser {

    private JsonParser() {
    }

    /**
     * The null fallback lets a caller tell a missing key from a key that holds an empty string.
     */
    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.optString(key, null);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key);
    }

    public static Boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
