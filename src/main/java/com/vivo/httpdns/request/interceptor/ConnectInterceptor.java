/*
 * Performs the HTTP lookup step of a request chain. It builds an HttpClient from the call's
 * request, config, socket factory and hostname verifier, runs it, and turns the outcome into a
 * Response2 whose status code names the case. Flag 4 on the request marks that this step already
 * ran, so a second pass either defers to later handlers or fails. Only a successful, non-empty
 * body whose record passes DnsUtils.filterRecordIps returns straight away. Every other outcome is
 * logged and, when the chain holds a previous result, replaced by whatever chain.proceed() yields.
 */
package com.vivo.httpdns.request.interceptor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.parse.Provider;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * description: 建立连接
 */
public class ConnectInterceptor extends ChainHandler<Response2> {
    private static final String TAG = null;
    /**
     * Parser handed to setIps so that the HTTP body is turned into the response's DnsRecord.
     */
    private Provider listener;

    public ConnectInterceptor(Provider listener) {
        super(StringDecoder2.decode(new byte[]{}, 239));
        this.listener = listener;
    }

    /**
     * Status codes set here: -45 for a repeated entry with nothing before it, -2 when the config
     * forbids lookups, 1 when the response carries an exception, 0 for an accepted record, 3 for a
     * record rejected by the IP filter, 4 for an unsuccessful or empty response, and 2 when an
     * HttpException is thrown.
     */
    @Override
    public Response2 intercept(RequestChain.Chain<Response2> chain) throws IOException {
        HttpRequest2 request = chain.getCall().getRequest();
        Config config = chain.getCall().getConfig();
        SSLSocketFactory factory = chain.getCall().getSocketFactory();
        HostnameVerifier verifier = chain.getCall().getHostnameVerifier();
        // The client is created before the flag guard, so it is built even on the paths that
        // return early without executing it.
        HttpClient httpClient = new HttpClient(request, config, factory, verifier);

        // flags校验，防止重复进入
        if (request.isEnabled()) {
            // This is a second pass through this step on an enabled request. Rather than fetch
            // again, it hands off to later handlers when an earlier result exists, and otherwise
            // stops with status -45.
            if (request.hasFlag(4)) {
                if (chain.previousResult() != null) {
                    if (HttpDnsLog.isEnable) {
                        String errorMsg = StringDecoder.decode(new byte[]{}, 208) + chain.previousResult().getMessage() + StringDecoder.decode(new byte[]{}, 85);
                        HttpDnsLog.d(StringDecoder2.decode(new byte[]{}, 202), errorMsg);
                    }
                    return chain.proceed();
                }
                String errorMsg = StringDecoder.decode(new byte[]{}, 162);
                if (HttpDnsLog.isEnable) {
                    HttpDnsLog.e(StringDecoder.decode(new byte[]{}, 58), errorMsg);
                }
                return new Response2.Builder(chain, this).setStatus(-45)
                        .setMessage(errorMsg).build();
            }
            // Marks the step as entered. Only enabled requests are tracked, so disabled ones can
            // pass through here repeatedly.
            request.addFlag(4);
        }

        String msg;
        Response2 response2;
        // 是否被禁用
        if (config.isForbiden()) {
            msg = StringDecoder2.decode(new byte[]{}, 244);
            response2 = new Response2.Builder(chain, this).setStatus(-2)
                    .setMessage(msg).build();
        } else {
            try {
                HttpResponse response = httpClient.execute();
                if (response.hasException()) {
                    // The type still carries the HTTP status code, even though the exchange
                    // recorded an exception.
                    msg = StringDecoder2.decode(new byte[]{}, 79) + response.exception;
                    response2 = new Response2.Builder(chain, this).setStatus(1)
                            .setType(response.statusCode).setMessage(msg).build();
                } else if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
                    response2 = new Response2.Builder(chain, this).setType(response.statusCode)
                            .setIps(response.body, listener).success(true).build();
                    // A true result accepts the parsed record against the config's error IPs or
                    // patterns. The response is then stamped with status 0, flag 4 and fromCache,
                    // and returned before the fallback handling below.
                    if (DnsUtils.filterRecordIps(response2.getRecord(), chain.getCall().getConfig().getErrorIpsOrRegexs())) {
                        String resultMsg = StringDecoder2.decode(new byte[]{}, 35) + response.body;
                        if (HttpDnsLog.isEnable) {
                            HttpDnsLog.info(StringDecoder2.decode(new byte[]{}, 144), resultMsg);
                        }
                        response2.setFromCache(true).setFlags(4)
                                .setStatus(0).setType(response.statusCode)
                                .setMessage(resultMsg).log();
                        return response2;
                    }
                    msg = StringDecoder2.decode(new byte[]{}, 208) + response.body;
                    // The record was filtered out: the parsed response is kept but marked status
                    // 3, so it falls into the shared failure path below.
                    response2.setStatus(3)
                            .setType(response.statusCode).setMessage(msg).log();
                } else {
                    int code = response.statusCode;
                    msg = StringDecoder.decode(new byte[]{}, 60) + code + StringDecoder2.decode(new byte[]{}, 185) + response.body;
                    response2 = new Response2.Builder(chain, this).setStatus(4)
                            .setType(code).setMessage(msg).build();
                }
            } catch (HttpException e) {
                msg = StringDecoder2.decode(new byte[]{}, 129) + e;
                response2 = new Response2.Builder(chain, this).setStatus(2)
                        .setType(-1).setMessage(msg).build();
            }
        }

        // Reached only on failure paths, because the success case returned above, so msg always
        // holds the reason here.
        if (HttpDnsLog.isEnable) {
            HttpDnsLog.e(StringDecoder.decode(new byte[]{}, 3), msg);
        }
        // When an earlier handler already produced a result, this step's failure is discarded in
        // favour of the next handler's answer. Without one, the failure response itself is
        // returned.
        if (chain.previousResult() != null) {
            if (HttpDnsLog.isEnable) {
                String errorMsg = StringDecoder.decode(new byte[]{}, 130) + chain.previousResult().getMessage() + StringDecoder.decode(new byte[]{}, 96);
                HttpDnsLog.d(StringDecoder2.decode(new byte[]{}, 109), errorMsg);
            }
            response2 = chain.proceed();
        }
        return response2;
    }
}
