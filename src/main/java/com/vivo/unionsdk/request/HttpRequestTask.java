/*
 * Runs one HTTP exchange with a server when doTask is invoked and reports the outcome through a
 * DataLoadListener. doTask opens the connection, adds a signature entry from UrlHelpers to the
 * parameter map, writes the map as the body either as JSON or form-encoded, and then reads the
 * response. A 200 response with a parser is read as text, turned into a JSONObject and handed to
 * the parser, and the result goes to onDataLoadSucceeded. Other outcomes end in onDataLoadFailed
 * with a RequestError code, or in onDataLoaded with the raw stream when the listener is a
 * DataLoadCallback.
 */
package com.vivo.unionsdk.request;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.unionsdk.login.SdkStartup;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 和服务器以http协议交换数据
 */
public class HttpRequestTask extends SafetyTask {

    /**
     * Used both to URL-encode the form body and to decode the response text.
     */
    private static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * http请求方式
     */
    private int requestMode = 0;

    /**
     * 是否以json格式发送参数
     */
    private boolean jsonBody = false;

    /**
     * The constructor keeps the caller's map itself, so the signature entry doTask adds also
     * appears in the caller's map.
     */
    private HashMap<String, String> params;

    private String url;

    private DataParser parser;

    private DataLoadListener callback;


    /**
     * @param method 请求类型
     */
    public HttpRequestTask(HashMap<String, String> data, int method, String url, DataLoadListener listener, DataParser parser) {
        this.params = data;
        this.url = url;
        this.callback = listener;
        this.parser = parser;
        this.requestMode = method;
    }

    /**
     * Joins key=value pairs with '&' and leaves a trailing '&' after the last pair, and null
     * values become empty. For example, {a=1, b=null} can give "a=1&b=&", in the map's iteration
     * order. Returns an empty string if the charset name is rejected.
     */
    private String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(stringStringEntry.getKey(), CHARSET.name()));
                encodedParams.append('=');
                encodedParams.append(stringStringEntry.getValue() == null ? "" : URLEncoder.encode(stringStringEntry.getValue(), CHARSET.name()));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void doTask() {
        HttpURLConnection httpsURLConnection = null;
        InputStream os = null;
        // While the SDK startup singleton reports disabled, the task returns before any callback,
        // so the listener never hears of the request.
        if (!SdkStartup.getInstance().isEnabled()) {
            return;
        }
        try {
            URL urlString = new URL(url);
            httpsURLConnection = (HttpURLConnection) urlString.openConnection();
            // Mode 1 selects one method string and every other value selects the other.
            if (requestMode == 1) {
                httpsURLConnection.setRequestMethod(StringDecoder.decode(new byte[]{}, 31));
            } else {
                httpsURLConnection.setRequestMethod(StringDecoder.decode(new byte[]{}, 65));
            }

            // Only a connect timeout is set; reads keep the connection's default.
            httpsURLConnection.setConnectTimeout(5000);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setInstanceFollowRedirects(true);
            if (jsonBody) {
                httpsURLConnection.setRequestProperty(StringDecoder2.decodeString(new byte[]{}, 111), StringDecoder2.decodeString(new byte[]{}, 60));
            }

            if (params != null) {

                // The signature is computed before it is added to the map. It is used only if the
                // helper returns at least two elements and both are non-empty: element 0 is the
                // key and element 1 the value.
                String[] sigValue = UrlHelpers.getSignParamForPostRequest(params);
                String key = null;
                String value = null;
                if (sigValue.length > 1) {
                    key = sigValue[0];
                    value = sigValue[1];
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    params.put(key, value);
                }

                // Output is enabled only when there are parameters, so a null map sends no body.
                httpsURLConnection.setDoOutput(true);
                PrintWriter out = new PrintWriter(httpsURLConnection.getOutputStream());
                if (jsonBody) {
                    out.write((new JSONObject(params)).toString());
                } else {
                    out.write(encodeParams(params));
                }
                out.flush();
                out.close();
            }

            // A 200 with a null parser falls into the else branch, as does any other status code.
            if (httpsURLConnection.getResponseCode() == 200 && this.parser != null) {
                os = httpsURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(os, CHARSET));
                StringBuilder result = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so a separator is appended after every line
                    // before the text is parsed.
                    result.append(line).append(StringDecoder.decode(new byte[]{}, 147));
                }
                // A failure in JSON parsing, in the parser or in the success callback is reported
                // as code 1 and not rethrown, so the outer handler does not also report code 0.
                try {
                    ResponseData response = parser.parseData(new JSONObject(result.toString()));
                    if (callback != null) {
                        callback.onDataLoadSucceeded(response);
                    }
                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onDataLoadFailed(new RequestError(1));
                    }
                    LOG.e(StringDecoder2.decodeString(new byte[]{}, 55), StringDecoder2.decodeString(new byte[]{}, 126), ex);
                }
            } else {
                // Plain listeners get code 2. A DataLoadCallback instead receives the raw response
                // stream, which the finally block closes after onDataLoaded returns.
                if (!(callback instanceof DataLoadCallback)) {
                    if (callback != null) {
                        callback.onDataLoadFailed(new RequestError(2));
                    }
                } else {
                    os = httpsURLConnection.getInputStream();
                    if (os != null) {
                        ((DataLoadCallback) callback).onDataLoaded(os);
                    } else {
                        callback.onDataLoadFailed(new RequestError(2));
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception from building the URL, connecting, writing or reading ends here with
            // code 0.
            if (callback != null) {
                callback.onDataLoadFailed(new RequestError(0));
            }
            LOG.e(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 108), ex);
        } finally {
            // Cleanup runs on every path after the enabled check. A failure to close the stream
            // calls onDataLoadFailed with null instead of a RequestError.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    LOG.e(StringDecoder2.decodeString(new byte[]{}, 110), StringDecoder2.decodeString(new byte[]{}, 241), ex);
                    if (callback != null) {
                        callback.onDataLoadFailed(null);
                    }
                }
            }
            if (null != httpsURLConnection) {
                httpsURLConnection.disconnect();
            }
        }
    }


}
