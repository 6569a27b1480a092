package com.vivo.httpdns.request.interceptor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.interceptor.ChainHandler;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.response.Response;

import java.io.IOException;
import java.util.Arrays;

public class CacheInterceptor extends ChainHandler<Response> {

    private static final String TAG = null;

    public CacheInterceptor() {
        super(StringDecoder.decodeString(new byte[]{}, 171));
    }

    @Override
    public Response intercept(RequestChain.Chain<Response> chain) throws IOException {
        HttpRequest request = chain.getContext().getRequest();
        DnsCache cache = chain.getContext().getCache();
        DnsRecord dnsRecord = cache.get(request.getCacheKey());
        Config config = chain.getContext().getConfig();
        String message;
        if (dnsRecord == null || dnsRecord.isIpsInvalid()) {
            message = StringDecoder2.decodeString(new byte[]{}, 61);
            new Response.Builder(chain, this).dnsRecord(dnsRecord).code(-12).message(message).build();
        } else if (dnsRecord.isCacheExpired(config)) {
            message = StringDecoder.decodeString(new byte[]{}, 135);
            new Response.Builder(chain, this).dnsRecord(dnsRecord).code(-11).success(false).message(message).build();
        } else {
            // Cached record matches the requested type
            if ((dnsRecord.getStatus() & request.getTypeMask()) != 0) {
                String hitMessage = StringDecoder.decodeString(new byte[]{}, 82) + request.getHost() + StringDecoder.decodeString(new byte[]{}, 111) + Arrays.toString(dnsRecord.getIps());
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 187), hitMessage);
                }
                return new Response.Builder(chain, this).code(10).success(true).dnsRecord(dnsRecord).status(dnsRecord.getStatus()).message(hitMessage).build();
            }
            message = StringDecoder2.decodeString(new byte[]{}, 53);
            new Response.Builder(chain, this).dnsRecord(dnsRecord).code(-14).success(false).message(message).build();
        }
        boolean logEnabled = HttpDnsLog.logEnabled;
        if (logEnabled) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 31), message);
        }
        if (chain.next() == null) {
            message = StringDecoder2.decodeString(new byte[]{}, 49);
            if (logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 87), message);
            }
            return new Response.Builder(chain, this).code(-13).message(message).build();
        }
        if (logEnabled) {
            HttpDnsLog.warn(StringDecoder2.decodeString(new byte[]{}, 145), StringDecoder2.decodeString(new byte[]{}, 114) + chain.next().getName() + StringDecoder.decodeString(new byte[]{}, 144));
        }
        Response response = chain.proceed();
        DnsRecord newDns = response.getDnsRecord();
        if (newDns != null && !newDns.isIpsInvalid() && !newDns.isClosed()) {
            if (logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 152), StringDecoder2.decodeString(new byte[]{}, 203) + Arrays.toString(newDns.getIps()));
            }
            cache.put(request.getCacheKey(), newDns);
        }
        return response;
    }
}
