/*
 * Builds and signs request URLs for the network layer: parseQuery splits a URL's query into a
 * key/value map, RequestSigner.sign turns a URL plus such a map into a signature, and appendParam
 * adds the result as a URL-encoded parameter. replaceMacros fills placeholders in a tracking URL
 * with click coordinates, timings and ad click details. The other helpers copy streams, set a
 * default SSL context on a connection, flatten header maps, and encode text as Base64, URL form or
 * JSON. All methods are static and share no state, and several of them catch exceptions and fall
 * back to their input or an empty value.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpHelper extends BaseHttp {

    public HttpHelper() {
    }

    /**
     * Keeps only the first value of each list and skips entries whose key is null; a null or empty
     * input yields an empty map.
     */
    public static Map<String, String> toSingleValueMap(Map<String, List<String>> multiMap) {
        Map<String, String> singeValueMap = new HashMap();
        if(multiMap != null && multiMap.size() != 0) {
            Iterator iterator = multiMap.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry e = (Map.Entry)iterator.next();
                if(e.getKey() != null) {
                    singeValueMap.put((String)e.getKey(), (String)((List)e.getValue()).get(0));
                }
            }
        }

        return singeValueMap;
    }

    public static String base64Encode(String s) {
        try {
            // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
            byte[] bytes = Base64.encode(s.getBytes(), 2);
            return new String(bytes, StringDecoder2.decodeString(new byte[0], 158));
        } catch (Exception e) {
            // On any failure the original, unencoded string is returned, so the caller gets a
            // string either way.
            LogUtil.error(StringDecoder.decode(new byte[0], 243), StringDecoder.decode(new byte[0], 198), e);
            return s;
        }
    }

    public static String urlEncode(String s) {
        try {
            // On failure, such as null input or an unsupported charset name, the error is logged
            // and s is returned unchanged.
            return URLEncoder.encode(s, StringDecoder2.decodeString(new byte[0], 54));
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[0], 84), StringDecoder.decode(new byte[0], 144), e);
            return s;
        }
    }

    /**
     * Parses the URL's own query with values URL-decoded, signs the URL with those parameters, and
     * appends the signature as one more parameter; if signing fails the URL is returned unsigned.
     */
    public static String fetchAndAppend(String fetchUrl) {
        String TAG = StringDecoder.decode(new byte[0], 61);
        HashMap queries = parseQuery(fetchUrl, true);

        try {
            String signature = RequestSigner.sign(StringDecoder.decode(new byte[0], 111), fetchUrl, queries);
            LogUtil.debug(TAG, StringDecoder2.decodeString(new byte[0], 185) + signature);
            fetchUrl = appendParam(fetchUrl, StringDecoder2.decodeString(new byte[0], 84), signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fetchUrl;
    }

    public static String extractValue(Map<String, String> map, String defValue) {
        String headerValue = map.get(StringDecoder2.decodeString(new byte[0], 24));
        if(headerValue != null) {
            // The first segment (index 0) is skipped; the value of the first later segment that
            // splits into exactly two parts with a matching key is returned, otherwise defValue. A
            // segment whose value contains another separator gives more than two parts and is
            // ignored.
            String[] pairs = headerValue.split(StringDecoder2.decodeString(new byte[0], 95));

            for(int i = 1; i < pairs.length; ++i) {
                String[] pair = pairs[i].trim().split(StringDecoder2.decodeString(new byte[0], 111));
                if(pair.length == 2 && pair[0].equals(StringDecoder2.decodeString(new byte[0], 95))) {
                    return pair[1];
                }
            }
        }

        return defValue;
    }

    /**
     * Reads in 8 KB chunks until read returns -1 and returns all bytes read; the input stream is
     * not closed here, so the caller still owns it.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        int times;
        try {
            while((times = inputStream.read(buffer, 0, 8192)) != -1) {
                byteArrayOutputStream.write(buffer, 0, times);
            }
        } finally {
            byteArrayOutputStream.flush();
        }

        if(byteArrayOutputStream.toByteArray() != null) {
            return byteArrayOutputStream.toByteArray();
        }

        return new byte[0];
    }

    /**
     * Passing null key managers, trust managers and random source makes the SSLContext use the
     * platform defaults; the connection then takes that context's socket factory.
     */
    public static void useDefaultSslContext(HttpsURLConnection httpsURLConnection) {
        try {
            SSLContext sslContext = SSLContext.getInstance(StringDecoder2.decodeString(new byte[0], 165));
            sslContext.init(null, null, null);
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Copies in 1 KB chunks until end of stream; the input stream is left open for the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[1024];

        try {
            for(int t = is.read(buf, 0, 1024); t != -1; t = is.read(buf, 0, 1024)) {
                os.write(buf, 0, t);
            }
        } finally {
            if(os != null) {
                try {
                    os.flush();
                } catch (Exception e) {
                    ;
                }

                IoUtils.close(os);
            }

        }

    }

    /**
     * Merges the query parameters of urlFormat with those parsed from urlParams, signs urlFormat
     * with the merged map and returns the signature, or an empty string on failure. The two flags
     * choose whether each side's values are URL-decoded.
     */
    public static String requestWithParams(String urlFormat, boolean encode, String urlParams, boolean decode) {
        String signature = StringDecoder.decode(new byte[0], 179);
        String signedUrl = "";
        HashMap sysParams = parseQuery(urlFormat, encode);
        HashMap adUrlParams = parseQuery(urlParams, decode);

        try {
            if(sysParams != null && adUrlParams != null) {
                // putAll overwrites, so on a duplicate key the value from urlParams wins over the
                // one from urlFormat.
                sysParams.putAll(adUrlParams);
            }

            signedUrl = RequestSigner.sign(StringDecoder.decode(new byte[0], 142), urlFormat, sysParams);
            LogUtil.debug(signature, StringDecoder2.decodeString(new byte[0], 224) + signedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signedUrl;
    }

    /**
     * Signs originUrl using the caller's header map as the parameters and writes the result back
     * into that same map, so headers must be mutable; if signing throws, headers is left
     * unchanged.
     */
    public static void requestAndStore(String originUrl, Map<String, String> headers) {
        String signRequestUrl = "";
        String tag = StringDecoder.decode(new byte[0], 67);

        try {
            signRequestUrl = RequestSigner.sign(StringDecoder.decode(new byte[0], 109), originUrl, headers);
            LogUtil.debug(tag, StringDecoder2.decodeString(new byte[0], 173) + signRequestUrl);
            headers.put(StringDecoder.decode(new byte[0], 209), signRequestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String appendParam(String url, String key, String value) {
        // The separator placed before key depends on whether url already contains a marker; only
        // the value is URL-encoded, so key must already be safe to place in a URL.
        return url.contains(StringDecoder.decode(new byte[0], 72))?(url + StringDecoder2.decodeString(new byte[0], 119) + key + StringDecoder2.decodeString(new byte[0], 231) + urlEncode(value)):(url + StringDecoder.decode(new byte[0], 215) + key + StringDecoder.decode(new byte[0], 252) + urlEncode(value));
    }

    /**
     * Returns an empty map for an empty url; otherwise the query part is isolated first and then
     * split into key/value pairs.
     */
    public static HashMap parseQuery(String url, boolean decode) {
        HashMap queryMap = new HashMap();
        if(TextUtils.isEmpty(url)) {
            return queryMap;
        } else {
            if(url.contains(StringDecoder.decode(new byte[0], 158))) {
                try {
                    // String.split takes a regular expression and only the second piece is kept;
                    // when nothing follows the marker, indexing [1] throws, which is caught and
                    // treated as having no query.
                    String query = url.split(StringDecoder.decode(new byte[0], 164))[1];
                    url = query;
                } catch (Exception e) {
                    url = "";
                    e.printStackTrace();
                }
            }

            // Without a further marker the query is not split into pairs; the method logs and
            // returns the empty map.
            if(!TextUtils.isEmpty(url) && url.contains(StringDecoder2.decodeString(new byte[0], 101))) {
                String[] params = url.split(StringDecoder2.decodeString(new byte[0], 95));

                for(String param : params) {
                    // A piece with a value maps key to value, and a bare key maps to the empty
                    // string; pieces that split into nothing are skipped, parts past the second
                    // are dropped, and a later duplicate key overwrites an earlier one.
                    String[] kv = param.split(StringDecoder.decode(new byte[0], 7));
                    if(kv.length > 1) {
                        if(TextUtils.isEmpty(kv[1])) {
                            kv[1] = "";
                        }

                        String value = kv[1];
                        if(decode) {
                            try {
                                // If decoding fails, for example on a malformed percent sequence,
                                // the raw value is kept.
                                value = URLDecoder.decode(value, StringDecoder2.decodeString(new byte[0], 161));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        queryMap.put(kv[0], value);
                    } else if(kv.length == 1) {
                        queryMap.put(kv[0], "");
                    }
                }

                return queryMap;
            } else {
                LogUtil.error(StringDecoder2.decodeString(new byte[0], 179), StringDecoder2.decodeString(new byte[0], 232));
                return queryMap;
            }
        }
    }

    /**
     * Each step tests url with contains and then replaces every occurrence of a placeholder,
     * working on the result of the step before. A value inserted earlier that itself contains a
     * later placeholder is therefore replaced too. Only the click type, the ext values, the
     * timestamp and the interval are URL-encoded; coordinates and screen values are inserted with
     * String.valueOf, so 12.5f becomes "12.5".
     */
    public static String replaceMacros(String url, long timestamp, int interval, float upX, float upY, float downX, float downY, float screenX, float screenY, float screenW, float screenH, AdClickInfo adClickInfo, int clickType, String ext1, String ext2, String ext3, String ext4, String attachInfo) {
        // The click type and the four ext placeholders are filled only for clickType 2; for any
        // other type they stay in the url.
        if(clickType == 2) {
            if(url.contains(StringDecoder.decode(new byte[0], 17))) {
                String encodedClickType = urlEncode(String.valueOf(clickType));
                url = url.replace(StringDecoder.decode(new byte[0], 57), encodedClickType);
            }

            if(url.contains(StringDecoder.decode(new byte[0], 126))) {
                String encodedExt1 = urlEncode(ext1);
                url = url.replace(StringDecoder.decode(new byte[0], 179), encodedExt1);
            }

            if(url.contains(StringDecoder.decode(new byte[0], 33))) {
                String encodedExt2 = urlEncode(ext2);
                url = url.replace(StringDecoder2.decodeString(new byte[0], 157), encodedExt2);
            }

            if(url.contains(StringDecoder.decode(new byte[0], 94))) {
                String encodedExt3 = urlEncode(ext3);
                url = url.replace(StringDecoder2.decodeString(new byte[0], 88), encodedExt3);
            }

            if(url.contains(StringDecoder2.decodeString(new byte[0], 140))) {
                String encodedExt4 = urlEncode(ext4);
                url = url.replace(StringDecoder.decode(new byte[0], 34), encodedExt4);
            }
        }

        if(url.contains(StringDecoder.decode(new byte[0], 17))) {
            String encodedTimestamp = urlEncode(String.valueOf(timestamp));
            url = url.replace(StringDecoder2.decodeString(new byte[0], 64), encodedTimestamp);
        }

        if(url.contains(StringDecoder2.decodeString(new byte[0], 15))) {
            String encodedInterval = urlEncode(String.valueOf(interval));
            url = url.replace(StringDecoder2.decodeString(new byte[0], 230), encodedInterval);
        }

        if(url.contains(StringDecoder.decode(new byte[0], 206))) {
            String downXs = String.valueOf(downX);
            url = url.replace(StringDecoder.decode(new byte[0], 57), downXs);
        }

        if(url.contains(StringDecoder2.decodeString(new byte[0], 247))) {
            String downYs = String.valueOf(downY);
            url = url.replace(StringDecoder2.decodeString(new byte[0], 196), downYs);
        }

        if(url.contains(StringDecoder2.decodeString(new byte[0], 137))) {
            String upXs = String.valueOf(upX);
            url = url.replace(StringDecoder2.decodeString(new byte[0], 236), upXs);
        }

        if(url.contains(StringDecoder.decode(new byte[0], 224))) {
            String upYs = String.valueOf(upY);
            url = url.replace(StringDecoder2.decodeString(new byte[0], 121), upYs);
        }

        if(url.contains(StringDecoder.decode(new byte[0], 253))) {
            String screenXs = String.valueOf(screenX);
            url = url.replace(StringDecoder2.decodeString(new byte[0], 80), screenXs);
        }

        if(url.contains(StringDecoder.decode(new byte[0], 159))) {
            String screenYs = String.valueOf(screenY);
            url = url.replace(StringDecoder2.decodeString(new byte[0], 250), screenYs);
        }

        if(url.contains(StringDecoder.decode(new byte[0], 250))) {
            String screenWs = String.valueOf(screenW);
            url = url.replace(StringDecoder.decode(new byte[0], 58), screenWs);
        }

        if(url.contains(StringDecoder2.decodeString(new byte[0], 240))) {
            String screenHs = String.valueOf(screenH);
            url = url.replace(StringDecoder2.decodeString(new byte[0], 116), screenHs);
        }

        // With adClickInfo present, its flag and coordinates are filled in; without it, only one
        // placeholder is set to the literal "false".
        if(adClickInfo != null) {
            if(url.contains(StringDecoder2.decodeString(new byte[0], 25))) {
                String adSpwz = Boolean.toString(adClickInfo.isAdSpwz());
                url = url.replace(StringDecoder.decode(new byte[0], 152), adSpwz);
            }

            if(url.contains(StringDecoder2.decodeString(new byte[0], 199))) {
                String bpdpX = String.valueOf(adClickInfo.getBpdpX());
                url = url.replace(StringDecoder2.decodeString(new byte[0], 221), bpdpX);
            }

            if(url.contains(StringDecoder.decode(new byte[0], 61))) {
                String bpdpY = String.valueOf(adClickInfo.getBpdpY());
                url = url.replace(StringDecoder.decode(new byte[0], 100), bpdpY);
            }

            if(url.contains(StringDecoder2.decodeString(new byte[0], 49))) {
                String clickX = String.valueOf(adClickInfo.getClickX());
                url = url.replace(StringDecoder2.decodeString(new byte[0], 156), clickX);
            }

            if(url.contains(StringDecoder2.decodeString(new byte[0], 241))) {
                String clickY = String.valueOf(adClickInfo.getClickY());
                url = url.replace(StringDecoder.decode(new byte[0], 214), clickY);
            }
        } else if(url.contains(StringDecoder2.decodeString(new byte[0], 140))) {
            String ts = Boolean.toString(false);
            url = url.replace(StringDecoder.decode(new byte[0], 102), ts);
        }

        // attachInfo is inserted as is, without URL encoding, and only when non-empty; otherwise
        // its placeholder stays in the url.
        if (url.contains(StringDecoder.decode(new byte[0], 148)) && !TextUtils.isEmpty(attachInfo)) {
            url = url.replace(StringDecoder.decode(new byte[0], 189), attachInfo);
        }

        return url;
    }

    /**
     * Copies only entries whose key and value are both non-empty into a JSONObject and returns its
     * text, with values stored as JSON strings; a null or empty map yields an empty string.
     */
    public static String mapToJson(HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null && map.size() != 0) {
            try {
                Iterator iterator = map.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        try {
                            json.put(key, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failing put discards everything and returns an empty string rather
                            // than partial JSON.
                            return "";
                        }
                    }
                }
            } catch (Exception ignored) {
                // If iteration itself throws, the entries added so far are still returned as JSON.
                ;
            }

            return json.toString();
        } else {
            return "";
        }
    }

    // Returns the input unchanged.
    public static String passThrough(String value) {
        return value;
    }
}
