/*
 * Builds an EncryptedRequest to Constants.AD_URL from an ad JSON string and the device id, then
 * runs it as a Callable through HttpRequestTask, which uses an AdModelParser for the response. The
 * resulting AdModel or the error is passed to an optional callback.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;

import com.vivo.mobilead.model.AdModel;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.parser.AdModelParser;
import com.vivo.mobilead.util.StorageUtils;
import com.vivo.mobilead.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class AdRequestTask implements Callable<AdModel> {
    private EncryptedRequest request;
    private ResultCallback callback;

    /**
     * The request is built once here, so every call() sends the same data; the device id is read
     * at construction time, and String.valueOf turns a null id into the text null.
     */
    public AdRequestTask(String adJson, ResultCallback callback) {
        this.callback = callback;
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put(StringDecoder.decodeString(new byte[]{}, 236), adJson);
        String deviceId = String.valueOf(StringUtil.getDeviceId());
        requestData.put(StringDecoder.decodeString(new byte[]{}, 214), deviceId);

        request = new EncryptedRequest(2,
                Constants.AD_URL, requestData, null, new AdModelParser());
    }

    @Override
    public AdModel call() throws Exception {
        HttpRequestTask task = new HttpRequestTask(request,
                true, "", StorageUtils.getRequestParam(), "", "");
       try {
           AdModel model = (AdModel) task.execute();
           if (null != callback) {
               callback.onResult(model);
           }
           return model;
       } catch (AdException e) {
           if (null != callback) {
               callback.onError(e.getCode(), e.getMsg());
           }
       }
        return null;
    }
}
