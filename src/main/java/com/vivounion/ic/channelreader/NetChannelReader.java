/*
 * Sends the package name as the only parameter. The DataParser turns the response JSON into a
 * ResponseData holding its "channel" string, and the listener hands that string, or "", to the
 * callback.
 */
package com.vivounion.ic.channelreader;

import android.content.Context;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.request.DataLoadListener;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.ResponseData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the channel server for the game's channel. The channel server is not part of this build: its
 * address is empty, so the answer is always "" (no channel).
 */
public final class NetChannelReader {

    static final String CHANNEL_URL = "";

    private NetChannelReader() {
    }

    public static void getChannelInfo(Context context, String packageName, final ChannelInfoCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        DataLoader.loadData(CHANNEL_URL, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(ResponseData data) {
                // A missing response or missing data gives "", the same value as a failure, so the
                // callback cannot tell the two apart.
                callback.onReadResult(data == null || data.getData() == null ? "" : String.valueOf(data.getData()));
            }

            @Override
            public void onDataLoadFailed(RequestError error) {
                callback.onReadResult("");
            }
        }, new DataParser() {
            @Override
            public ResponseData parseData(JSONObject json) {
                ResponseData data = new ResponseData();
                // A missing "channel" key falls back to "".
                data.setData(json.optString("channel", ""));
                return data;
            }
        });
    }
}
