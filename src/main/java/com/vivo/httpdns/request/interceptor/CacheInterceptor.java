/*
 * Answers a DNS lookup from the call's session cache when the stored record exists, has valid IPs,
 * is not expired and carries a type bit the request asks for. That hit returns status 10 without
 * calling later handlers. On any miss it logs the reason and returns status -13 if there is no
 * next handler. Otherwise it returns the next handler's response and first writes that response's
 * record back under the same cache key when the record is usable.
 */
package com.vivo.httpdns.request.interceptor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.response.Response2;

import java.io.IOException;
import java.util.Arrays;

public class CacheInterceptor extends ChainHandler<Response2> {

    private static final String TAG = null;

    public CacheInterceptor() {
        super(StringDecoder.decodeString(new byte[]{}, 171));
    }

    @Override
    public Response2 intercept(RequestChain.Chain<Response2> chain) throws IOException {
        HttpRequest2 request = chain.getCall().getRequest();
        DnsCache cache = chain.getCall().getSession();
        // The same cache key is used for this read and for the write after proceeding, so a
        // fetched record replaces exactly the entry that missed.
        DnsRecord dnsRecord = cache.get(request.getCacheKey());
        Config config = chain.getCall().getConfig();
        String message;
        // A missing record and one with unusable IPs are treated alike as a miss and fall through
        // to the next handler.
        if (dnsRecord == null || dnsRecord.isIpsInvalid()) {
            message = StringDecoder2.decodeString(new byte[]{}, 61);
            new Response2.Builder(chain, this).dnsRecord(dnsRecord).setStatus(-12).setMessage(message).build();
        } else if (dnsRecord.isCacheExpired(config)) {
            message = StringDecoder.decodeString(new byte[]{}, 135);
            new Response2.Builder(chain, this).dnsRecord(dnsRecord).setStatus(-11).success(false).setMessage(message).build();
        } else {
            // Cached record matches the requested type
            if ((dnsRecord.getStatus() & request.getTypeMask()) != 0) {
                String hitMessage = StringDecoder.decodeString(new byte[]{}, 82) + request.getHost() + StringDecoder.decodeString(new byte[]{}, 111) + Arrays.toString(dnsRecord.getIps());
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 187), hitMessage);
                }
                // The record's own status is passed as flags, e.g. record status 3 and type mask 1
                // give 3 & 1 = 1, a hit with flags 3.
                return new Response2.Builder(chain, this).setStatus(10).success(true).dnsRecord(dnsRecord).setFlags(dnsRecord.getStatus()).setMessage(hitMessage).build();
            }
            // The record is present and fresh but lacks the requested type bits, e.g. status 2
            // with mask 1 gives 2 & 1 = 0.
            message = StringDecoder2.decodeString(new byte[]{}, 53);
            new Response2.Builder(chain, this).dnsRecord(dnsRecord).setStatus(-14).success(false).setMessage(message).build();
        }
        boolean logEnabled = HttpDnsLog.logEnabled;
        if (logEnabled) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 31), message);
        }
        // With no next handler there is nothing to fetch from, so the miss ends here with status
        // -13 and no cache write.
        if (chain.next() == null) {
            message = StringDecoder2.decodeString(new byte[]{}, 49);
            if (logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 87), message);
            }
            return new Response2.Builder(chain, this).setStatus(-13).setMessage(message).build();
        }
        if (logEnabled) {
            HttpDnsLog.warn(StringDecoder2.decodeString(new byte[]{}, 145), StringDecoder2.decodeString(new byte[]{}, 114) + chain.next().getName() + StringDecoder.decodeString(new byte[]{}, 144));
        }
        // An IOException from proceed propagates out of intercept and leaves the cache untouched.
        Response2 response = chain.proceed();
        DnsRecord newDns = response.getRecord();
        // Only a record with valid IPs that is not closed is cached. Otherwise the response is
        // still returned and the earlier entry stays in place.
        if (newDns != null && !newDns.isIpsInvalid() && !newDns.isClosed()) {
            if (logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 152), StringDecoder2.decodeString(new byte[]{}, 203) + Arrays.toString(newDns.getIps()));
            }
            cache.put(request.getCacheKey(), newDns);
        }
        return response;
    }
}
