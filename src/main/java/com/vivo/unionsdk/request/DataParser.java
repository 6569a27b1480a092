package com.vivo.unionsdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the JSON answer of a request into its data. */
public abstract class DataParser {

    public abstract ResponseData parseData(JSONObject json) throws JSONException;

    /** Whether the answer is read whatever its result code. */
    public boolean ignorResultCodeCheck() {
        return false;
    }
}
