/*
 * Builds an ad-server request whose parameters are filled with device info, then encrypted either
 * into the URL or into the parameter map, and parses the JSON reply. getUrl computes the URL once
 * and caches it. For requests whose type is not 1, getUrl also rewrites params, and getHeaders
 * returns that same map, so the headers carry the encrypted values only after getUrl has run.
 * parse reads the body, decodes it with the charset named in a response header, and hands the JSON
 * object to the optional parser.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.mobilead.manager.AdManager2;
import com.vivo.mobilead.parser.JsonResponseParser;
import com.vivo.secboxsdk.SecBoxCipher;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.VOpenLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedRequest extends AbstractRequest {
    /**
     * May be null, in which case parse returns null instead of a parsed result.
     */
    private JsonResponseParser parser;
    /**
     * The same map is filled by the constructor, rewritten by getUrl and returned by getHeaders.
     */
    public HashMap<String, String> params;
    /**
     * Null or empty means the URL has not been computed yet.
     */
    private String cachedUrl;

    public EncryptedRequest(int method, String url, HashMap<String, String> params, ResponseListener responseListener, JsonResponseParser parser) {
        super(method, url, responseListener);
        this.params = params;
        this.parser = parser;
        // getUrl tries encryption only while isRunning() is true, so setting it here enables
        // encryption by default.
        setRunning(true);
        // A null map is replaced so that device info can be added and getUrl can write into it.
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        RequestParams.fillDeviceInfo(this.params);
    }

    @Override
    public Object parse(HttpResponse httpResponse) throws AdException {
        byte[] bytes;
        String responseString = null;
        try {
            try {
                bytes = HttpHelper.readStream(httpResponse.stream);
            } catch (IOException e) {
                // A read failure is not thrown; the empty body goes on to the decoding and JSON
                // steps.
                bytes = new byte[0];
                e.printStackTrace();
            }
            // The charset comes from a response header; a name the platform does not support ends
            // in error 402121.
            String encoding = HttpHelper.extractValue(httpResponse.headers, StringDecoder2.decodeString(new byte[]{}, 12));
            responseString = new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(StringDecoder2.decodeString(new byte[]{}, 89), StringDecoder.decodeString(new byte[]{}, 165), e);
            throw new AdException(402121, StringDecoder2.decodeString(new byte[]{}, 209));
        }
        JSONObject jSONObject;
        try {
            // JSON syntax errors map to code 402120, and any other failure here maps to 402121.
            String response = HttpHelper.passThrough(responseString);
            jSONObject = new JSONObject(response);
            LogUtil.debug(StringDecoder2.decodeString(new byte[]{}, 44), StringDecoder2.decodeString(new byte[]{}, 125) + response);
        } catch (JSONException e) {
            LogUtil.error(StringDecoder.decodeString(new byte[]{}, 17), StringDecoder2.decodeString(new byte[]{}, 73), e);
            throw new AdException(402120, StringDecoder2.decodeString(new byte[]{}, 130));
        } catch (Exception e) {
            LogUtil.error(StringDecoder2.decodeString(new byte[]{}, 46), StringDecoder.decodeString(new byte[]{}, 235), e);
            throw new AdException(402121, StringDecoder.decodeString(new byte[]{}, 238));
        }
        try {
            // Parser JSON errors below also map to 402121.
            if (this.parser != null) {
                return this.parser.parseResponse(jSONObject);
            } else {
                return null;
            }
        } catch (JSONException e) {
            LogUtil.error(StringDecoder.decodeString(new byte[]{}, 115), StringDecoder.decodeString(new byte[]{}, 185), e);
            throw new AdException(402121, StringDecoder2.decodeString(new byte[]{}, 209));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.params;
    }

    @Override
    public String getUrl() {
        // Once cachedUrl holds a non-empty value, later calls return it without encrypting again
        // or touching params.
        if (TextUtils.isEmpty(this.cachedUrl)) {
            SecBoxCipher cryptoHelper = SecBoxCipher.getInstance();
            String urlWithoutParams = super.getUrl();
            // Stays true unless an encryption step throws, and is passed to setFinished.
            boolean z = true;
            // Type 1 puts the parameters into URL placeholders and encrypts the query. Other types
            // keep the URL plain and encrypt selected parameters into the map instead.
            if (getType() == 1) {
                String substituteUrl = RequestParams.replacePlaceholders(urlWithoutParams, this.params);
                String aesKey = "";
                if (isRunning()) {
                    try {
                        // If this throws, aesKey is reset to empty and z becomes false, so the
                        // plain branch below builds the URL.
                        aesKey = cryptoHelper.encryptQueryString(substituteUrl, cryptoHelper.generateKey());
                    } catch (Throwable e) {
                        String tmpErrorMsg = StringDecoder.decodeString(new byte[]{}, 45) + e.getMessage();
                        VOpenLog.w(StringDecoder2.decodeString(new byte[]{}, 236), tmpErrorMsg);
                        aesKey = "";
                        z = false;
                    }
                }
                // The encrypted form is used only when encryption was attempted and succeeded.
                // Otherwise the URL is built from the substituted plain query.
                if (isRunning() && z) {
                    String encryptUrl = HttpHelper.requestWithParams(substituteUrl, false, aesKey, false);
                    urlWithoutParams = HttpHelper.appendParam(aesKey, StringDecoder2.decodeString(new byte[]{}, 232), encryptUrl);
                } else {
                    String plainUrl = HttpHelper.requestWithParams(substituteUrl, true, "", false);
                    urlWithoutParams = HttpHelper.appendParam(substituteUrl, StringDecoder2.decodeString(new byte[]{}, 132), plainUrl);
                }
                String logMsg = StringDecoder2.decodeString(new byte[]{}, 132) + urlWithoutParams;
                LogUtil.debug(StringDecoder2.decodeString(new byte[]{}, 87), logMsg);
                this.cachedUrl = urlWithoutParams;
            } else {
                this.cachedUrl = urlWithoutParams;
                if (isRunning()) {
                    try {
                        byte[] aesSecret = cryptoHelper.generateKey();
                        // Only the keys listed by getKeys are encrypted. The results are merged
                        // back into params next to the plain entries.
                        Map<String, String> aesEncryptedParams = cryptoHelper.encryptMap(RequestParams.filterParams(this.params, RequestParams.getKeys()), aesSecret);
                        if (aesEncryptedParams != null && aesEncryptedParams.size() > 0) {
                            this.params.putAll(aesEncryptedParams);
                        }
                    } catch (Throwable e) {
                        z = false;
                        String appId = "";
                        String posId = "";
                        String source = "";
                        // source, posId and appId stay empty when params is null, and a key
                        // missing from params gives null.
                        if (this.params != null) {
                            source = this.params.get(StringDecoder2.decodeString(new byte[]{}, 64));
                            posId = this.params.get(StringDecoder2.decodeString(new byte[]{}, 186));
                            appId = this.params.get(StringDecoder2.decodeString(new byte[]{}, 133));
                        }
                        AdManager2.getInstance().reportException(e, true, source, posId, appId);
                        String tmpErrorMsg = StringDecoder.decodeString(new byte[]{}, 38) + e.getMessage();
                        VOpenLog.w(StringDecoder.decodeString(new byte[]{}, 141), tmpErrorMsg);
                    }
                }
                // When encryption succeeded, the map passed here still holds both the plain and
                // the encrypted entries.
                HttpHelper.requestAndStore(this.cachedUrl, this.params);
                // Plain copies of the encrypted parameters are dropped once encryption succeeded
                if (isRunning() && z) {
                    for (String key : RequestParams.getKeys()) {
                        this.params.remove(key);
                    }
                }
            }
            // z is still true when isRunning() was false and nothing was tried, so false marks
            // only an encryption step that threw.
            setFinished(z);
        }
        // An empty result is not treated as cached, so the next call computes it again.
        return this.cachedUrl;
    }

}
