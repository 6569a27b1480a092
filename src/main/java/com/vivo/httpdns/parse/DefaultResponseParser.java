/*
 * Turns a JSON body from the DNS service into a DnsRecord by reading a host key, a TTL and an
 * array of addresses. It falls back to a record holding only the requested host when the body is
 * empty, is not JSON, lacks the array or has no entries.
 */
package com.vivo.httpdns.parse;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.response.Response2;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultResponseParser implements Provider {

    private static final String placeholderA = null;
    private static final String placeholderB = null;
    private static final String placeholderC = null;
    private static final String placeholderD = null;
    private static final String placeholderE = null;

    public DefaultResponseParser() {
    }

    @Override
    public DnsRecord parse(Response2 response, HttpRequest2 request, Config config, String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return DnsRecord.createWithHost(request.getHost());
        } else {
            JSONObject json = null;
            // The body is already known to be non-empty here; a parse failure gives null, which
            // leads to the host-only record instead of an exception.
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    json = new JSONObject(jsonData);
                } catch (Exception e) {
                    json = null;
                }
            }

            if (json == null) {
                return DnsRecord.createWithHost(request.getHost());
            } else {
                // optString and optInt yield an empty string and 0 when a key is missing, so a
                // missing TTL is passed on as 0 and a missing host key falls back to the request
                // host.
                String key = json.optString(StringDecoder.decode(new byte[]{}, 180));
                int ttl = json.optInt(StringDecoder2.decodeString(new byte[]{}, 182));
                JSONArray jsonArray = json.optJSONArray(StringDecoder.decode(new byte[]{}, 34));
                if (jsonArray == null) {
                    return DnsRecord.createWithHost(request.getHost());
                } else {
                    int arrayLen = jsonArray.length();
                    String[] ips = new String[arrayLen];

                    for(int i = 0; i < jsonArray.length(); ++i) {
                        ips[i] = jsonArray.optString(i);
                    }

                    // Example: an empty array gives the host-only record, while a two-element
                    // array with an empty host key gives a record for the request host with both
                    // addresses and the parsed TTL.
                    return arrayLen == 0 ? DnsRecord.createWithHost(request.getHost()) : DnsRecord.createWithTtl(TextUtils.isEmpty(key) ? request.getHost() : key, ips, ttl);
                }
            }
        }
    }
}
