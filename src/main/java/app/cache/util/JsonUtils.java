/*
 * Reads an int or string from a JSONObject, returning the caller's default when the key is absent
 * or its value cannot be converted; conversion errors print a stack trace before falling back.
 */
package app.cache.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json.has(key)) {
            try {
                // getInt also accepts numeric strings; a value that cannot be read as a number
                // throws, and control falls through to the default.
                return json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

}
