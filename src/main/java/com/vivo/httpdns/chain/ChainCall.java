/*
 * Builds a fresh ordered list of interceptors for each run and executes it through a
 * ChainExecutor, starting at index 0, with this call as the context interceptors read from. The
 * list depends on three things: whether the request is expired, whether it is internal or backup,
 * and the configured strategy. For expired requests it also writes a cache type onto the request
 * before the chain starts and uses CacheFirstInterceptor in place of CacheInterceptor.
 * selectProvider turns the configured provider number into the response parser handed to
 * ConnectInterceptor.
 */
package com.vivo.httpdns.chain;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.Dispatcher;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.lookup.CacheFirstInterceptor;
import com.vivo.httpdns.request.interceptor.CacheInterceptor;
import com.vivo.httpdns.request.interceptor.ConnectInterceptor;
import com.vivo.httpdns.request.interceptor.DnsInterceptor;
import com.vivo.httpdns.request.interceptor.FailoverInterceptor;
import com.vivo.httpdns.request.interceptor.GuaranteedIpInterceptor;
import com.vivo.httpdns.request.interceptor.RetryInterceptor;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.pipeline.ChainExecutor;
import com.vivo.httpdns.pipeline.Interceptor;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.parse.DefaultResponseParser;
import com.vivo.httpdns.parse.ErrorAwareResponseParser;
import com.vivo.httpdns.parse.ExtendedResponseParser;
import com.vivo.httpdns.response.parser.FallbackResponseParser;
import com.vivo.httpdns.parse.Provider;
import com.vivo.httpdns.parse.TextResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 责任链请求调用
 */
public class ChainCall extends BaseCall<Response2> {
    private static final String TAG = null;

    public ChainCall(
        Dispatcher dispatcher,
        HttpRequest2 request,
        Config config,
        SSLSocketFactory socketFactory,
        HostnameVerifier hostnameVerifier,
        Interceptor<Response2> interceptor) {
        super(
            dispatcher, 
            request, 
            config, 
            socketFactory, 
            hostnameVerifier, 
            interceptor);
    }

    @Override
    public Response2 doExecute() throws IOException {
        // Rebuilt on every doExecute, so each run gets new interceptor instances and, where a
        // connect step is added, a new parser from selectProvider.
        List interceptors = new ArrayList<>();

        // 按请求类型及解析策略组装拦截器列表
        if (!this.request.isExpired()) {
            // Internal is tested before backup, so a request flagged as both takes this branch,
            // which has no connect step and therefore needs no provider.
            if (this.request.isInternal()) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 137), StringDecoder.decodeString(new byte[]{}, 48));
                }

                interceptors.add(new FailoverInterceptor());
                interceptors.add(new CacheInterceptor());
                interceptors.add(new DnsInterceptor());
            } else if (this.request.isBackup()) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 88), StringDecoder.decodeString(new byte[]{}, 77));
                }

                // Backup requests skip both DnsInterceptor and GuaranteedIpInterceptor and rely on
                // the retry and connect steps alone.
                interceptors.add(new FailoverInterceptor());
                interceptors.add(new CacheInterceptor());
                interceptors.add(new RetryInterceptor());
                interceptors.add(new ConnectInterceptor(selectProvider()));
            } else {
                // The three strategies differ only in the order of steps. 0 uses DnsInterceptor
                // with no connect step, 1 places DnsInterceptor before retry and connect, and 2
                // places it after them. Any other value adds nothing and leaves the list empty for
                // the executor.
                if (this.config.getStrategy() == 0) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 50), StringDecoder.decodeString(new byte[]{}, 209));
                    }

                    interceptors.add(new FailoverInterceptor());
                    interceptors.add(new CacheInterceptor());
                    interceptors.add(new DnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (this.config.getStrategy() == 1) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 15), StringDecoder.decodeString(new byte[]{}, 168));
                    }

                    interceptors.add(new FailoverInterceptor());
                    interceptors.add(new CacheInterceptor());
                    interceptors.add(new DnsInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new ConnectInterceptor(selectProvider()));
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (this.config.getStrategy() == 2) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 15), StringDecoder2.decodeString(new byte[]{}, 54));
                    }

                    interceptors.add(new FailoverInterceptor());
                    interceptors.add(new CacheInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new ConnectInterceptor(selectProvider()));
                    interceptors.add(new DnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                }                
            }
        } else {
            // The expired path has no backup branch: a non-internal backup request falls through
            // to the strategy checks below.
            if (request.isInternal()) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(
                        StringDecoder.decodeString(new byte[]{}, 189), 
                        StringDecoder.decodeString(new byte[]{}, 197));
                }
                
                // The cache type is set before the executor is built so every interceptor sees it.
                // The expired paths without a ConnectInterceptor (this one and strategy 0) use 2,
                // while strategies 1 and 2, which add ConnectInterceptor, use 6.
                request.setCacheType(2);
                
                interceptors.add(new FailoverInterceptor());
                interceptors.add(new CacheFirstInterceptor());
                interceptors.add(new DnsInterceptor());
            } else {
                // An unrecognised strategy here also leaves the cache type unchanged and the list
                // empty.
                if (config.getStrategy() == 0) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.info(
                            StringDecoder.decodeString(new byte[]{}, 198), 
                            StringDecoder.decodeString(new byte[]{}, 175));
                    }
                    
                    request.setCacheType(2);
                    
                    interceptors.add(new FailoverInterceptor());
                    interceptors.add(new CacheFirstInterceptor());
                    interceptors.add(new DnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (config.getStrategy() == 1) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.info(
                            StringDecoder2.decodeString(new byte[]{}, 63), 
                            StringDecoder2.decodeString(new byte[]{}, 2));
                    }
                    
                    request.setCacheType(6);
                    
                    interceptors.add(new FailoverInterceptor());
                    interceptors.add(new CacheFirstInterceptor());
                    interceptors.add(new DnsInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new ConnectInterceptor(selectProvider()));
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (config.getStrategy() == 2) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.info(
                            StringDecoder2.decodeString(new byte[]{}, 40), 
                            StringDecoder.decodeString(new byte[]{}, 61));
                    }
                    
                    request.setCacheType(6);
                    
                    interceptors.add(new FailoverInterceptor());
                    interceptors.add(new CacheFirstInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new ConnectInterceptor(selectProvider()));
                    interceptors.add(new DnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                }
            }
        }

        // Passing this call gives each interceptor the request, config, session and HTTPS settings
        // through the Call getters.
        ChainExecutor<Response2> executor =
                new ChainExecutor<Response2>(
                        interceptors, 0, this);
        return executor.proceed();
    }

    /**
     * 按配置的服务商选择响应解析器
     */
    private Provider selectProvider() {
        Provider provider = null;
        int providerType = config.getProvider();
        // Values 1 to 4 each choose their own parser, and 0, negatives or any other number fall to
        // FallbackResponseParser; for example getProvider() returning 3 yields a
        // TextResponseParser. doExecute calls this at most once per run, since each list holds at
        // most one ConnectInterceptor.
        switch (providerType) {
            case 1:
                provider = new ErrorAwareResponseParser();
                break;
            case 2:
                provider = new DefaultResponseParser();
                break;
            case 3:
                provider = new TextResponseParser();
                break;
            case 4:
                provider = new ExtendedResponseParser();
                break;
            default:
                provider = new FallbackResponseParser();
                break;
        }
        return provider;
    }
}
