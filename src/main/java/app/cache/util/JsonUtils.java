package app.cache.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static int getInt(JSONObject obj, String key, int val) {
        if (obj.has(key)) {
            try {
                return obj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static String getString(JSONObject obj, String key, String val) {
        if (obj.has(key)) {
            try {
                return obj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

}
