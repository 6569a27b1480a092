/*
 * Answers a host lookup by first checking the session's DNS cache and then handing the request
 * down the handler chain. The cached record decides the request's domain flag and a provisional
 * error status, but does not by itself end the lookup unless HTTP DNS is disabled. Up to two
 * downstream attempts follow. A non-empty downstream record is merged with the cached flags,
 * written back to the cache unless it came from the cache, and then decides the final status.
 */
package com.vivo.httpdns.lookup;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Handler in a chain of Response2 producers; it reads the request, cache and config from the
 * chain's call and calls chain.proceed() for the next handler.
 */
public class CacheFirstInterceptor extends ChainHandler<Response2> {

    private static final String TAG = null;

    // HTTP DNS请求的最大尝试次数
    private final int maxRetries = 2;

    public CacheFirstInterceptor() {
        // The handler's name is passed to the superclass as a decoded string.
        super(StringDecoder2.decodeString(new byte[]{}, 136));
    }

    @Override
    public Response2 intercept(RequestChain.Chain<Response2> chain) throws IOException {
        Response2 response;

        HttpRequest2 httpDnsReq = chain.getCall().getRequest();
        DnsCache cache = chain.getCall().getSession();
        // The cached record for this host is kept as a backup: its flags are merged into any fresh
        // result later.
        DnsRecord dnsRecordBackUp = cache.get(httpDnsReq.getHost());
        Config config = chain.getCall().getConfig();
        // 缓存优先，首先判断缓存中是否有解析结果
        if (dnsRecordBackUp != null && !dnsRecordBackUp.isEmpty()) {
            // A fresh cache hit does not return the cached IPs; it only seeds the domain flag and
            // leaves response null so the chain still runs.
            if (!dnsRecordBackUp.isCacheExpired(config)) {
                int httpDnsReqDomainFlag = dnsRecordBackUp.getFlags();
                httpDnsReq.setDomainFlag(httpDnsReqDomainFlag);
                boolean logEnabled = HttpDnsLog.logEnabled;
                if (logEnabled) {
                    StringBuilder debugMsg = new StringBuilder();
                    debugMsg.append(StringDecoder.decodeString(new byte[]{}, 25));
                    debugMsg.append(httpDnsReqDomainFlag);
                    debugMsg.append(StringDecoder2.decodeString(new byte[]{}, 185));
                    debugMsg.append(httpDnsReq.getDomainFlag());
                    HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 202), debugMsg.toString());
                }

                // Checked only on a fresh cache hit; a disabled request stops here with status -5
                // and never reaches the next handler.
                if (!httpDnsReq.isHttpDnsEnabled()) {
                    // 当前不支持 HTTP DNS 解析请求
                    String errorMsg = StringDecoder2.decodeString(new byte[]{}, 175);
                    if (logEnabled) {
                        HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 230), errorMsg);
                    }
                    return new Response2.Builder(chain, this).setStatus(-5).setMessage(errorMsg).build();
                }
                response = null;
            } else {
                // 缓存过期
                String errorMsg = StringDecoder.decodeString(new byte[]{}, 6);
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.warn(StringDecoder2.decodeString(new byte[]{}, 168), errorMsg);
                }
                // A stale entry gives a provisional -41 response; it is replaced if the loop below
                // gets a usable record.
                response = new Response2.Builder(chain, this).setStatus(-41).setMessage(errorMsg).build();
            }
        } else {
            // 缓存中没有解析结果
            String errorMsg = StringDecoder.decodeString(new byte[]{}, 114);
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.warn(StringDecoder.decodeString(new byte[]{}, 23), errorMsg);
            }
            // A missing or empty entry gives a provisional -42 response in the same way.
            response = new Response2.Builder(chain, this).setStatus(-42).setMessage(errorMsg).build();
        }

        // Without a next handler there is nothing to resolve with, so -43 is returned whatever the
        // cache held.
        if (chain.next() == null) {
            String errorMsg = StringDecoder.decodeString(new byte[]{}, 102);
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 108), errorMsg);
            }
            return new Response2.Builder(chain, this).setStatus(-43).setMessage(errorMsg).build();
        }

        if (HttpDnsLog.logEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder2.decodeString(new byte[]{}, 147));
            sb.append(chain.next().getName());
            sb.append(StringDecoder2.decodeString(new byte[]{}, 175));

            HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 200), sb.toString());
        }

        // 尝试多次解析请求
        int retries = 0;
        // With maxRetries at 2, an empty record from the first proceed() leads to exactly one more
        // call; a disabled request skips the loop entirely.
        while (httpDnsReq.isHttpDnsEnabled() && retries < maxRetries) {
            retries++;
            response = chain.proceed();
            DnsRecord dnsRecord = response.getRecord();
            if (dnsRecord != null && !dnsRecord.isEmpty()) {
                // 如果有效的解析返回,则把相关信息写回本地缓存
                String[] localDnsResult = dnsRecord.getIps();
                // filterItems is computed from the returned IPs and the request's filter list; a
                // non-empty result selects the success branch.
                String[] filterItems = DnsUtils.excludeItemsCopy(localDnsResult, httpDnsReq.getFilterIps());

                // Flags from the cached backup are added to the fresh record, or 0 when nothing
                // was cached.
                dnsRecord.addFlag(dnsRecordBackUp != null ? dnsRecordBackUp.getFlags() : 0);
                if (filterItems != null && filterItems.length > 0) {
                    dnsRecord.setIps(DnsUtils.excludeItems(localDnsResult, filterItems));
                    if (!dnsRecord.isFromCache()) {
                        if (HttpDnsLog.logEnabled) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(StringDecoder.decodeString(new byte[]{}, 105));
                            builder.append(Arrays.toString(dnsRecord.getIps()));
                            HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 100), builder.toString());
                        }

                        // Only records not served from the cache are written back, so a
                        // cache-sourced record is not re-stored.
                        cache.put(httpDnsReq.getHost(), dnsRecord);
                    }

                    // The record's IPs are set to filterItems after the cache write, so the
                    // response carries them rather than the list set just above.
                    dnsRecord.setIps(filterItems);
                    return response;
                }

                // Reached when filterItems is null or empty: the record is still cached, but the
                // lookup ends as an error.
                if (!dnsRecord.isFromCache()) {
                    if (HttpDnsLog.logEnabled) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(StringDecoder2.decodeString(new byte[]{}, 240));
                        builder.append(Arrays.toString(dnsRecord.getIps()));
                        HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 79), builder.toString());
                    }

                    cache.put(httpDnsReq.getHost(), dnsRecord);
                }

                String errorMsg = StringDecoder.decodeString(new byte[]{}, 140);
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 83), errorMsg);
                }
                // Status -6 marks a non-empty answer that yielded no filterItems.
                return new Response2.Builder(chain, this).setStatus(-6).setMessage(errorMsg).build();
            }
        }

        // This catches both an exhausted loop and a skipped loop; a provisional -41 or -42
        // response survives only if it carries a non-empty record, otherwise status -7 is
        // returned.
        if (response == null || response.getRecord() == null || response.getRecord().isEmpty()) {
            String errorMsg = StringDecoder.decodeString(new byte[]{}, 57);
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 95), errorMsg);
            }
            response = new Response2.Builder(chain, this).setStatus(-7).setMessage(errorMsg).build();
        }

        return response;
    }
}
