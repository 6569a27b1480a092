/*
 * Computes a request signature by passing DigestUtil.digestHex a string of the upper-cased HTTP
 * method, the URL path and a canonical parameter string, joined by carriage returns. The parameter
 * string holds the URL-encoded values, sorted by key and joined with separator strings, and ends
 * with a fixed suffix.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RequestSigner {
    public static String sign(String httpMethod, String path, Map<String, String> params) throws Exception {
        URL url = new URL(path);
        LogUtil.debug(StringDecoder2.decodeString(new byte[]{}, 206), StringDecoder.decodeString(new byte[]{}, 189) + url.getPath());
        return DigestUtil.digestHex(httpMethod.toUpperCase() + "\r" + url.getPath() + "\r" + encodeParams(params));
    }

    private static String encodeParams(Map<String, String> params) throws Exception {
        // A TreeMap orders keys in natural String order, so the same parameters give the same
        // string whatever the input map's iteration order; a null key throws NullPointerException.
        SortedMap<String, String> newParams = new TreeMap<>();
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null or empty values skip encoding; a null value is then appended as the text
                // null.
                String encodeStr = TextUtils.isEmpty(entry.getValue()) ?
                        entry.getValue() : URLEncoder.encode(entry.getValue(), StringDecoder2.decodeString(new byte[]{}, 81));
                newParams.put(entry.getKey(), encodeStr);
            }
            for (Map.Entry<String, String> entry : newParams.entrySet()) {
                // The separator goes only between entries, never before the first.
                if (builder.length() > 0) {
                    builder.append(StringDecoder2.decodeString(new byte[]{}, 153));
                }
                builder.append(entry.getKey());
                builder.append(StringDecoder.decodeString(new byte[]{}, 219));
                builder.append(entry.getValue());
            }
            return builder.append(StringDecoder2.decodeString(new byte[]{}, 218))
                    .append(StringDecoder2.decodeString(new byte[]{}, 231))
                    .append(StringDecoder2.decodeString(new byte[]{}, 92))
                    .append(StringDecoder2.decodeString(new byte[]{}, 223))
                    .toString();
        } catch (UnsupportedEncodingException e) {
            // The UnsupportedEncodingException is rethrown wrapped in a plain Exception.
            throw new Exception(e);
        }
    }
}
