/*
 * Parses a response into an AdModel through AdModelManager. It logs the raw JSON and then the
 * status code and message. Any code other than 1 throws AdException; otherwise the nested object
 * goes to the manager. A null input returns null instead of throwing, unlike AdListParser.
 */
package com.vivo.mobilead.parser;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.AdModelManager;
import com.vivo.mobilead.model.AdModel;
import com.vivo.mobilead.net.AdException;
import com.vivo.mobilead.unified.base.codes.CodeMessages;
import com.vivo.mobilead.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdModelParser extends JsonResponseParser {
    @Override
    public Object parseData(JSONObject json) throws AdException, JSONException {
        AdModel model;
        if (json != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decodeString(new byte[]{}, 39));
            sb.append(json);
            LogUtil.d(StringDecoder2.decodeString(new byte[]{}, 29), sb.toString());
            int code = JsonParserUtil.getInt(StringDecoder2.decodeString(new byte[]{}, 197), json);
            String message = JsonParserUtil.getString(StringDecoder2.decodeString(new byte[]{}, 71), json);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder2.decodeString(new byte[]{}, 220));
            sb2.append(code);
            sb2.append(StringDecoder2.decodeString(new byte[]{}, 136));
            sb2.append(message);
            LogUtil.d(StringDecoder2.decodeString(new byte[]{}, 233), sb2.toString());
            if (code == 1) {
                JSONObject object = JsonParserUtil.getObject(StringDecoder.decodeString(new byte[]{}, 142), json);
                // A missing nested object is only logged. Null is still passed on to parseModel,
                // so the manager decides how an absent object is handled.
                if (object == null) {
                    LogUtil.d(StringDecoder2.decodeString(new byte[]{}, 30), StringDecoder2.decodeString(new byte[]{}, 140));
                } else {
                    LogUtil.d(StringDecoder2.decodeString(new byte[]{}, 167), StringDecoder2.decodeString(new byte[]{}, 208));
                }
                model = AdModelManager.getInstance().parseModel(object);
            } else {
                throw new AdException(CodeMessages.parsePrefixedD(code), CodeMessages.getMessageOrDefault(code, message));
            }
        } else {
            // When called through parseResponse this branch never runs, because that method throws
            // on null first.
            model = null;
        }
        return model;
    }
}
