/*
 * Maps a response onto a PayOrderInfo by reading one nested JSON object and copying response code,
 * message, pay status, order number, trans number, amount and pay type from it. When that nested
 * object is missing, a fresh PayOrderInfo with none of its setters called is returned instead of
 * null.
 */
package com.vivo.sdkplugin.parser;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.sdkplugin.entity.PayOrderInfo;
import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.ResponseData;
import com.vivo.unionsdk.utils.JsonParser;

import org.json.JSONObject;

public class OrderDataParser extends DataParser {
    @Override
    public ResponseData parseData(JSONObject jsonObject) {
        PayOrderInfo orderInfo = new PayOrderInfo();
        JSONObject jsonBlock = JsonParser.getJSONObject(jsonObject,
                StringDecoder.decodeString(new byte[]{}, 28));
        if (jsonBlock != null) {
            orderInfo.setRespCode(JsonParser.getInt(jsonBlock,
                    StringDecoder.decodeString(new byte[]{}, 241)));
            orderInfo.setRespMsg(JsonParser.getString(jsonBlock,
                    StringDecoder2.decodeString(new byte[]{}, 137)));
            orderInfo.setPayStatus(JsonParser.getInt(jsonBlock,
                    StringDecoder.decodeString(new byte[]{}, 224)));
            orderInfo.setOrderNumber(JsonParser.getString(jsonBlock,
                    StringDecoder2.decodeString(new byte[]{}, 88)));
            orderInfo.setTransNo(JsonParser.getString(jsonBlock,
                    StringDecoder.decodeString(new byte[]{}, 38)));
            orderInfo.setPayAmount(JsonParser.getInt(jsonBlock,
                    StringDecoder2.decodeString(new byte[]{}, 225)));
            orderInfo.setPayType(JsonParser.getInt(jsonBlock,
                    StringDecoder.decodeString(new byte[]{}, 44)));
        }
        // The same object is returned whether or not the nested block was found, so callers always
        // receive a non-null PayOrderInfo.
        return orderInfo;
    }
}
