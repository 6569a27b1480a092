/*
 * Converts between a string map and a query string. buildQuery joins encoded pairs in the map's
 * iteration order and URL-encodes the joined text again. parseQuery takes the text after a decoded
 * marker and splits it into pairs kept in order in a LinkedHashMap, or returns null when parsing
 * fails.
 */
package com.vivo.secboxsdk.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class QueryCodec {

    /**
     * Keys and values that are null or empty skip encoding, and StringBuilder appends a null value
     * as the text "null". An empty map yields the encoding of an empty string.
     */
    public static String buildQuery(Map<String, String> map) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList(map.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            if (!TextUtils.isEmpty(key)) {
                key = URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, 11));
            }
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, StringDecoder2.decodeString(new byte[]{}, 241));
            }
            // The last pair uses its own decoded separator and gets no trailing delimiter. For
            // example, {a=1, b=2} becomes a, separator, 1, delimiter, b, last separator, 2.
            if (i == keys.size() - 1) {
                builder.append(key);
                builder.append(StringDecoder2.decodeString(new byte[]{}, 139));
                builder.append(value);
            } else {
                builder.append(key);
                builder.append(StringDecoder2.decodeString(new byte[]{}, 211));
                builder.append(value);
                builder.append(StringDecoder.decode(new byte[]{}, 169));
            }
        }
        // The whole joined string, separators included, is encoded once more, so key and value
        // text ends up encoded twice.
        return URLEncoder.encode(builder.toString(), StringDecoder2.decodeString(new byte[]{}, 181));
    }

    /**
     * Splits the query part off the given string and parses it into an ordered map.
     * Returns null when a pair is malformed or a key repeats.
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String[] parts;
        String query;
        // The marker is tested with contains, but the split uses another decoded string as a regex
        // limited to two parts, so only text after the first match becomes the query. With no
        // match the method returns an empty map.
        if (url.contains(StringDecoder.decode(new byte[]{}, 227))
                && (parts = url.split(StringDecoder2.decodeString(new byte[]{}, 83), 2)) != null
                && 2 == parts.length) {
            query = parts[1];
        } else {
            query = null;
        }
        if (!TextUtils.isEmpty(query)) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(query);
                scanner.useDelimiter(StringDecoder2.decodeString(new byte[]{}, 183));
                while (scanner.hasNext()) {
                    String[] pair = scanner.next().split(StringDecoder.decode(new byte[]{}, 17), 2);
                    if (pair.length > 2) {
                        throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 83), -1000);
                    }
                    String key = pair[0];
                    // A token without a pair separator becomes a key with an empty value.
                    String value = pair.length == 1 ? "" : pair[1];
                    if (params.containsKey(key)) {
                        throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 69), -1000);
                    }
                    params.put(key, value);
                }
            } catch (Exception e) {
                SecLog.logError(StringDecoder.decode(new byte[]{}, 125), StringDecoder2.decodeString(new byte[]{}, 209) + e.getMessage());
                // A failure discards pairs already collected, so callers must handle null as well
                // as an empty map.
                params = null;
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return params;
    }
}
