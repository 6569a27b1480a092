/*
 * Base for incoming commands: a fixed command id plus JSON arguments, which are read through
 * getParam and acted on in doExec.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A command the service app sends back to the game: its id and its JSON arguments. */
public abstract class Callback {

    private final int commandId;
    /**
     * Starts as an empty object, so getParam works before setData has been called.
     */
    private JSONObject data = new JSONObject();

    public Callback(int commandId) {
        this.commandId = commandId;
    }

    public int getCommandId() {
        return commandId;
    }

    void setData(String json) throws JSONException {
        // Null or "" gives an empty object. Invalid JSON throws before the assignment, so the
        // previous data is kept.
        data = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
    }

    public String getParam(String key) {
        // Gives null, not "", when the key is missing.
        return data.optString(key, null);
    }

    public abstract void doExec(Context context, boolean success);
}
