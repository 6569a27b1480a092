/*
 * Turns an order given as JSON text into a map of its top-level keys and passes it to PayManager.
 * Text that does not parse is only logged, and no payment starts.
 */
package com.paybridge;

import app.cache.util.AppLogger;
import app.device2.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** Hands an order given as a JSON object to the pay manager. */
public final class PayBridge {

    private PayBridge() {
    }

    public static void startPay(String json) {
        HashMap<String, Object> order = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only top-level keys are copied. Nested objects and arrays stay as JSONObject or
                // JSONArray values in the map, and JSON null stays as JSONObject.NULL.
                order.put(key, object.get(key));
            }
        } catch (JSONException e) {
            AppLogger.logDebug("PayBridge", "not an order: " + json);
            return;
        }
        PayManager.getInstance().orderPay(order);
    }
}
