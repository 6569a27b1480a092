/*
 * Turns an ad-list JSON response into a list of AdItem2 objects, or throws AdException. The status
 * code is read first, and any value other than 1 raises an error with the mapped code and message.
 * The mode and level given at construction only decide whether one particular failure code also
 * disables the exit float. A missing data array, like a null object, ends in the fixed error
 * 402121.
 */
package com.vivo.mobilead.parser;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.ad.model.AdItem2;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.net.AdException;
import com.vivo.mobilead.unified.base.codes.CodeMessages;
import com.vivo.mobilead.unified.exitFloat.ExitFloatController;
import com.vivo.mobilead.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser extends JsonResponseParser {
    private int level;
    private int mode;

    public AdListParser(int mode, int level) {
        this.mode = mode;
        this.level = level;
    }

    @Override
    public Object parseData(JSONObject json) throws AdException, JSONException {
        if (json != null) {
            int code = JsonParserUtil.getInt(StringDecoder.decodeString(new byte[]{}, 17), json);
            String message = JsonParserUtil.getString(StringDecoder2.decodeString(new byte[]{}, 19), json);
            LogUtil.d(StringDecoder2.decodeString(new byte[]{}, 219), StringDecoder2.decodeString(new byte[]{}, 105) + code + StringDecoder.decodeString(new byte[]{}, 67) + message);
            if (code != 1) {
                // This server code turns the exit float off for mode 5 / level 43
                if (code == 20240401 && this.mode == 5 && this.level == 43) {
                    ExitFloatController.getInstance().setEnabled(false);
                }
                throw new AdException(CodeMessages.parsePrefixedD(code), CodeMessages.getMessageOrDefault(code, message));
            }
            JSONArray dataArray = JsonParserUtil.getJSONArray(StringDecoder.decodeString(new byte[]{}, 13), json);
            // Items are built in array order. An empty array returns an empty list rather than an
            // error, while an element that is not a JSON object stops parsing with JSONException.
            ArrayList ads = new ArrayList();
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    ads.add(new AdItem2(dataArray.getJSONObject(i)));
                }
                return ads;
            }
        }
        throw new AdException(402121, StringDecoder.decodeString(new byte[]{}, 206));
    }

}
