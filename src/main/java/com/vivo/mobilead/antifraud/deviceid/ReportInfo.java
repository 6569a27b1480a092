/*
 * Collects report fields into one JSON object through named setters; each setter writes a fixed
 * key, and calling the same setter again replaces the earlier value.
 */
package com.vivo.mobilead.antifraud.deviceid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report of the anti-fraud id: the event, the device, the media app, the local ids and the stack.
 */
public class ReportInfo {

    /**
     * Starts empty; keys whose setter is never called stay absent from the report.
     */
    private final JSONObject json = new JSONObject();

    private void put(String key, String value) {
        try {
            // Null becomes "", so any key that was set is always present as a string.
            json.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
    }

    public void setEventType(String value) {
        put("eventType", value);
    }

    public void setEventCode(String value) {
        put("eventCode", value);
    }

    public void setEventLabel(String value) {
        put("eventLabel", value);
    }

    public void setOsVersion(String value) {
        put("osVersion", value);
    }

    public void setModel(String value) {
        put("model", value);
    }

    public void setMediaId(String value) {
        put("mediaId", value);
    }

    public void setAppId(String value) {
        put("appId", value);
    }

    public void setContextId(String value) {
        put("contextId", value);
    }

    public void setDirId(String value) {
        put("dirId", value);
    }

    public void setAnyId(String value) {
        put("anyId", value);
    }

    public void setStackTrace(String value) {
        put("stackTrace", value);
    }

    /**
     * Returns the same object every time, not a copy, so setters called later still change what
     * the caller holds.
     */
    public JSONObject toJson() {
        return json;
    }
}
