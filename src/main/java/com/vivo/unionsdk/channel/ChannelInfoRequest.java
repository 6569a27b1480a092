/*
 * Asks the server whether this package's channel value is accepted, and reports the outcome as an
 * integer code plus the raw data string. The parser turns the JSON reply into a
 * ChannelInfoResponse. The listener then maps that response, or a load failure, onto the codes
 * that ChannelManager.ChannelResultCallback describes.
 */
package com.vivo.unionsdk.channel;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.unionsdk.request.DataLoadListener;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.ResponseData;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class ChannelInfoRequest {
    public static void requestChannelInfo(String packtageName, String channel,
            final ChannelManager.ChannelResultCallback resultCallback) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(StringDecoder.decodeString(new byte[]{}, 215), channel);
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 213), packtageName);
        DataLoadListener dataLoadListener = new DataLoadListener(){
            @Override
            public void onDataLoadFailed(RequestError error) {
                // A missing error or an error code of 0 yields -1, and any other error code yields
                // -2, so the caller can tell the two kinds of failure apart.
                if (error == null || error.getCode() == 0) {
                    resultCallback.onResult(-1,null);
                } else {
                    resultCallback.onResult(-2,null);
                }
            }

            @Override
            public void onDataLoadSucceeded(ResponseData data) {
                // The cast relies on the response having been built by the parser below.
                ChannelInfoResponse response = (ChannelInfoResponse) data;
                if (response.isSuccess()) {
                    int code;
                    // A successful reply is still split by its validity flag: valid gives 1,
                    // otherwise 0, and both pass the data along.
                    if (response.isValid()) {
                        code = 1;
                    } else {
                        code = 0;
                    }
                    resultCallback.onResult(code,response.getData());
                } else {
                    resultCallback.onResult(-2,response.getData());
                }
            }
        };
        DataParser dataParser = new DataParser() {
            @Override
            public ResponseData parseData(JSONObject jo) {
                ChannelInfoResponse response = new ChannelInfoResponse();
                response.setCode(JsonParser.getInt(jo, StringDecoder2.decodeString(new byte[]{}, 71)));
                response.setData(JsonParser.getString(jo, StringDecoder2.decodeString(new byte[]{}, 5)));
                response.setValid(JsonParser.getBoolean(jo, StringDecoder.decodeString(new byte[]{}, 54)).booleanValue());
                return response;
            }
        };
        // Hands the parameters, listener and parser to DataLoader to start the request.
        DataLoader.requestData(StringDecoder2.decodeString(new byte[]{}, 151), paramsMap, dataLoadListener, dataParser);
    }
}
