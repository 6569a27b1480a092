/*
 * Parses a JSON body that carries an error code and an error message alongside the answer. A body
 * that is empty, is not JSON or reports an error produces a record holding only the requested
 * host, and an error is also logged when logging is on. Otherwise it reads a host, a TTL and one
 * address array chosen by the request's IP family, and stamps the record with the current time.
 */
package com.vivo.httpdns.parse;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.core.IpFamily;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorAwareResponseParser implements Provider {

    private static final String placeholderA = null;
    private static final String placeholderB = null;
    private static final String placeholderC = null;
    private static final String placeholderD = null;
    private static final String placeholderE = null;
    private static final String placeholderF = null;
    private static final String placeholderG = null;
    private static final String placeholderH = null;
    private static final String placeholderI = null;

    public ErrorAwareResponseParser() {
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
                int errCode = json.optInt(StringDecoder2.decodeString(new byte[]{}, 102));
                String errMsg = json.optString(StringDecoder.decode(new byte[]{}, 34));
                // Success needs a code below 400 and an empty message; a missing code reads as 0
                // and a missing message as empty, so a body with neither counts as success.
                // Example: code 404, or any non-empty message, takes the error branch.
                if (errCode < 400 && TextUtils.isEmpty(errMsg)) {
                    String domainMsg = json.optString(StringDecoder.decode(new byte[]{}, 238));
                    String host = TextUtils.isEmpty(domainMsg) ? request.getHost() : domainMsg;
                    int ttl = json.optInt(StringDecoder.decode(new byte[]{}, 208));
                    JSONArray ipv4JsonArray = json.optJSONArray(StringDecoder2.decodeString(new byte[]{}, 136));
                    // Starts empty, so a request whose array is missing or whose family matches
                    // neither branch gets a record with no addresses rather than the host-only
                    // fallback.
                    String[] ipsV4 = new String[0];
                    if (ipv4JsonArray != null && request.getIpFamily() == IpFamily.IPv4) {
                        ipsV4 = new String[ipv4JsonArray.length()];

                        for(int i = 0; i < ipv4JsonArray.length(); ++i) {
                            ipsV4[i] = ipv4JsonArray.optString(i);
                        }
                    }

                    JSONArray ipv6JsonArray = json.optJSONArray(StringDecoder2.decodeString(new byte[]{}, 223));
                    // For an IPv6 request this array replaces the empty default in the same
                    // variable.
                    if (ipv6JsonArray != null && request.getIpFamily() == IpFamily.IPv6) {
                        ipsV4 = new String[ipv6JsonArray.length()];

                        for(int i = 0; i < ipv6JsonArray.length(); ++i) {
                            ipsV4[i] = ipv6JsonArray.optString(i);
                        }
                    }

                    // A missing TTL reads as 0; the record is stamped with the current time from
                    // DnsRecord.nowSeconds.
                    return DnsRecord.create(host, ipsV4, ttl, DnsRecord.nowSeconds());
                } else {
                    if (HttpDnsLog.logEnabled) {
                        // Combines the numeric code and the server's message text into one log
                        // line.
                        String msg = StringDecoder2.decodeString(new byte[]{}, 95) + errCode + StringDecoder.decode(new byte[]{}, 20) + errMsg;
                        HttpDnsLog.error(StringDecoder.decode(new byte[]{}, 2), msg);
                    }

                    return DnsRecord.createWithHost(request.getHost());
                }
            }
        }
    }
}
