/*
 * Parses a JSON body holding an ISP value, a TTL and a per-host object keyed by domain name. The
 * ISP value is copied onto the response before anything else, so it is recorded even when no
 * addresses come back. Addresses are returned only when the response status is 200 and the object
 * has an entry with an address array for the requested host; every other case yields a host-only
 * record.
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

public class ExtendedResponseParser implements Provider {
    private static final String placeholderA = null;
    private static final String placeholderB = null;
    private static final String placeholderC = null;
    private static final String placeholderD = null;
    private static final String placeholderE = null;
    private static final String placeholderF = null;

    public ExtendedResponseParser() {
    }

    @Override
    public DnsRecord parse(Response2 response, HttpRequest2 request, Config config, String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return DnsRecord.createWithHost(request.getHost());
        } else {
            JSONObject json = null;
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
                String isp = json.optString(StringDecoder.decode(new byte[]{}, 125));
                // The response may be null; then the ISP is not stored and the status check below
                // fails, which gives the host-only record.
                if (response != null) {
                    response.setIsp(isp);
                }

                int ttl = json.optInt(StringDecoder.decode(new byte[]{}, 196));
                JSONObject hostsJson = json.optJSONObject(StringDecoder.decode(new byte[]{}, 241));
                if (response != null && response.getStatusCode() == 200) {
                    // JSON keys match exactly, so the entry is found only under the request host
                    // spelled the same way, including case.
                    JSONObject domainJson = hostsJson == null ? null : hostsJson.optJSONObject(request.getHost());
                    if (domainJson == null) {
                        return DnsRecord.createWithHost(request.getHost());
                    } else {
                        // Both the per-host TTL and the top-level TTL are passed to the record;
                        // either one reads as 0 when missing.
                        int v4ttl = domainJson.optInt(StringDecoder.decode(new byte[]{}, 144));
                        JSONArray jsonArray = domainJson.optJSONArray(StringDecoder2.decodeString(new byte[]{}, 140));
                        if (jsonArray == null) {
                            return DnsRecord.createWithHost(request.getHost());
                        } else {
                            String[] ips = new String[jsonArray.length()];

                            for(int i = 0; i < jsonArray.length(); ++i) {
                                ips[i] = jsonArray.optString(i);
                            }

                            // The record is built for the request host, not for a key taken from
                            // the body.
                            return DnsRecord.create(request.getHost(), ips, v4ttl, ttl);
                        }
                    }
                } else {
                    return DnsRecord.createWithHost(request.getHost());
                }
            }
        }
    }
}
