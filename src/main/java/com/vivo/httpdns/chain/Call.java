/*
 * Handlers reach the call's request, config, cache, TLS socket factory and hostname verifier
 * through this view, and report their progress to the listener that getChain returns.
 */
package com.vivo.httpdns.chain;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.pipeline.Interceptor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * One request run through a chain of handlers: what every handler reads from it.
 */
public interface Call<T> {

    SSLSocketFactory getSocketFactory();

    /** The listener told of each handler's start, result and finish (may be null). */
    Interceptor<T> getChain();

    Config getConfig();

    HttpRequest2 getRequest();

    HostnameVerifier getHostnameVerifier();

    DnsCache getSession();
}
