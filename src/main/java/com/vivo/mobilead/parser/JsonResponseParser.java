/*
 * Base for JSON response parsers. parseResponse rejects a null object with error 402123 and
 * otherwise hands it to the subclass's parseData, returning that result unchanged.
 */
package com.vivo.mobilead.parser;

import app.sdk.crypto.StringDecoder2;

import com.vivo.mobilead.net.AdException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseParser extends ResponseParser {

    public Object parseResponse(JSONObject json) throws AdException, JSONException {
        if (json == null) {
            throw new AdException(402123, StringDecoder2.decodeString(new byte[]{}, 64));
        }
        return parseData(json);
    }

    public abstract Object parseData(JSONObject json) throws AdException, JSONException;

}
