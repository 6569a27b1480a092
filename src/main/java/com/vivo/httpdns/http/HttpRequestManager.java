/*
 * One config and ParamSource are shared by every request this creates, and each request is a
 * PlainHttpRequest for one host. newCall wraps a request in a ChainCall with this config and the
 * given listener, passing null for the other three arguments.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.chain.BaseCall;
import com.vivo.httpdns.chain.ChainCall;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.Dispatcher;
import com.vivo.httpdns.params.ParamSource;
import com.vivo.httpdns.pipeline.Interceptor;
import com.vivo.httpdns.response.Response2;

/**
 * Makes the lookup requests of a manager and the calls that run them through the handler chain.
 */
public class HttpRequestManager {

    private final Config config;
    private final ParamSource paramSource;

    public HttpRequestManager(Config config, ParamSource paramSource) {
        this.config = config;
        this.paramSource = paramSource;
    }

    public HttpRequest2 createRequest(String host) {
        return new PlainHttpRequest(host, config, paramSource);
    }

    public BaseCall<Response2> newCall(Dispatcher dispatcher, HttpRequest2 request, Interceptor<Response2> interceptor) {
        return new ChainCall(dispatcher, request, config, null, null, interceptor);
    }
}
