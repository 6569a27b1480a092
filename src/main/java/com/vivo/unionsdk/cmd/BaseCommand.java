/*
 * Base for outgoing commands. The command key is the concrete class's simple name, and the
 * arguments are string pairs serialized as one JSON object. Renaming a subclass changes the key
 * sent.
 */
package com.vivo.unionsdk.cmd;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A command the game sends to the service app: a key naming it and its arguments as a JSON object. */
public abstract class BaseCommand {

    /**
     * LinkedHashMap keeps insertion order, so the JSON keys come out in the order they were put.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    public String getCommandKey() {
        return getClass().getSimpleName();
    }

    public String getJsonArg() {
        // For example, after setParams("c1", "2.0") on ClientLaunchCommand, this gives
        // {"channel":"c1","version":"2.0"}.
        return new JSONObject(params).toString();
    }

    protected void putParam(String key, Object value) {
        // Null becomes "" and other values become their String.valueOf text, so true becomes
        // "true" and 5 becomes "5".
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    protected void putParams(Map<String, String> values) {
        // A null map is ignored; existing keys get the new values.
        if (values != null) {
            params.putAll(values);
        }
    }

    @Override
    public String toString() {
        return getCommandKey() + getJsonArg();
    }
}
