/*
 * Resolves the request's host through the platform resolver, InetAddress.getByName, as a local
 * lookup step in the chain, and wraps the single address it returns in a Response2. Flag 2 guards
 * against running this step twice for an enabled request, mirroring flag 4 in the HTTP step. An
 * address accepted by DnsUtils.isAllowed returns at once with status 20. A rejected address (-21)
 * or a failed lookup (-22) is logged and, when the chain holds a previous result, replaced by
 * chain.proceed().
 */
package com.vivo.httpdns.request.interceptor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.parse.Provider;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.net.InetAddress;

/**
 * description: dns 解析域名
 */
public class DnsInterceptor extends ChainHandler<Response2> {
    private static final String TAG = null;

    public DnsInterceptor() {
        super(StringDecoder.decode(new byte[]{}, 158));
    }

    @Override
    public Response2 intercept(RequestChain.Chain<Response2> chain) throws IOException {
        HttpRequest2 request = chain.getCall().getRequest();
        // 原始的域名
        String firstDomain = request.getHost();

        // flags校验，防止重复进入
        if (request.isEnabled()) {
            // Already entered: defer to later handlers if something came before, otherwise stop
            // with status -44.
            if (request.hasFlag(2)) {
                if (chain.previousResult() != null) {
                    if (HttpDnsLog.isEnable) {
                        String errorMsg = StringDecoder.decode(new byte[]{}, 107) + chain.previousResult().getMessage() + StringDecoder.decode(new byte[]{}, 254);
                        HttpDnsLog.d(StringDecoder2.decode(new byte[]{}, 1), errorMsg);
                    }
                    return chain.proceed();
                }
                String errorMsg = StringDecoder.decode(new byte[]{}, 92);
                if (HttpDnsLog.isEnable) {
                    HttpDnsLog.e(StringDecoder2.decode(new byte[]{}, 71), errorMsg);
                }
                return new Response2.Builder(chain, this).setStatus(-44)
                        .setMessage(errorMsg).build();
            }
            request.addFlag(2);
        }

        // An empty string stands for no address. It stays empty if the lookup throws, which
        // selects the -22 branch.
        String ip = "";
        String dnsErrorMsg = "";
        try {
            // getByName yields one address even when the host has several, and returns a literal
            // IP without a network lookup, so the record built below holds exactly one IP.
            InetAddress ina = InetAddress.getByName(firstDomain);
            if (ina != null) {
                ip = ina.getHostAddress();
            }
        } catch (Exception e) {
            // Any exception is swallowed here, and its text is appended to the -22 message.
            dnsErrorMsg = e.toString();
            if (HttpDnsLog.isEnable) {
                HttpDnsLog.e(StringDecoder2.decode(new byte[]{}, 194), e.toString());
            }
        }
        String errorMsg;
        Response2 response2 = null;
        if (!TextUtils.isEmpty(ip)) {
            Response2.Builder builder = new Response2.Builder(chain, this).setIps(ip, new Provider() {
                @Override
                public DnsRecord parse(Response2 response, HttpRequest2 request, Config config, String data) {
                    DnsRecord record = DnsRecord.createWithIps(request.getHost(), new String[]{data});
                    return record;
                }
            });
            // The IP is checked against the config's error IPs or patterns. True means the address
            // is accepted and returned as status 20 with flag 2 and fromCache set.
            if (DnsUtils.isAllowed(ip, chain.getCall().getConfig().getErrorIpsOrRegexs())) {
                errorMsg = StringDecoder.decode(new byte[]{}, 180) + ip;
                if (HttpDnsLog.isEnable) {
                    HttpDnsLog.info(StringDecoder.decode(new byte[]{}, 146), errorMsg);
                }
                return builder.setStatus(20).setFromCache(true).setFlags(2)
                        .setMessage(errorMsg).build();
            } else {
                errorMsg = StringDecoder.decode(new byte[]{}, 50) + ip;
                // The builder keeps the parsed IP, but status -21 routes it through the failure
                // handling below.
                response2 = builder.setStatus(-21).setMessage(errorMsg).build();
            }
        } else {
            errorMsg = StringDecoder2.decode(new byte[]{}, 249) + dnsErrorMsg;
            response2 = new Response2.Builder(chain, this).setStatus(-22).setMessage(errorMsg).build();
        }

        if (HttpDnsLog.isEnable) {
            HttpDnsLog.e(StringDecoder.decode(new byte[]{}, 91), errorMsg);
        }
        // Same fallback as the HTTP step: a previous result hands control to the next handler, and
        // its answer replaces this one.
        if (chain.previousResult() != null) {
            if (HttpDnsLog.isEnable) {
                String msg = StringDecoder2.decode(new byte[]{}, 86) + chain.previousResult().getMessage() + StringDecoder.decode(new byte[]{}, 33);
                HttpDnsLog.d(StringDecoder.decode(new byte[]{}, 216), msg);
            }
            response2 = chain.proceed();
        }
        return response2;
    }
}
