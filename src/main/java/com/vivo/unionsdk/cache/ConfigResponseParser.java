/*
 * Turns a remote config response into a flat string map: it reads a nested object, takes one of
 * its fields as JSON text, parses that text again and copies each key with its value into the data
 * of a new ResponseData that RemoteConfigManager later merges into its store.
 */
package com.vivo.unionsdk.cache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.strings.codec.SecondaryStringDecoder;

import android.content.Context;

import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.ResponseData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * config parser
 */

public class ConfigResponseParser extends DataParser {

    /**
     * The context argument is not kept, so the parser holds no state and can be created per
     * request.
     */
    public ConfigResponseParser(Context context) {
    }

    @Override
    public ResponseData parseData(JSONObject response) throws JSONException {
        JSONObject dataObj = response.getJSONObject(SecondaryStringDecoder.decode(new byte[]{}, 162));
        String value = dataObj.getString(StringDecoder.decode(new byte[]{}, 246));
        // The field holds JSON as a string, so a second parse is needed; text that is not a valid
        // object throws JSONException to the caller.
        JSONObject valueObj = new JSONObject(value);

        Map<String, String> data = new HashMap<>();
        Iterator<String> iterator = valueObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // org.json coerces non-string values here, so a number such as 30 is stored as the
            // string "30".
            String val = valueObj.getString(key);
            data.put(key, val);
        }

        ResponseData responseData = new ResponseData();
        responseData.setData(data);
        return responseData;
    }

}
