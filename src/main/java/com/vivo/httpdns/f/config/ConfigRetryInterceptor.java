/*
 * Runs a config request through the rest of the chain, then re-runs it on another server for as
 * long as the returned config asks for a server shift and the request can still move to a new
 * server. Each attempt's result replaces the previous config. Failures are logged and never end
 * the loop early. The loop stops only when shouldShiftServer is false or shiftServer returns
 * false.
 */
package com.vivo.httpdns.f.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.log.HttpDnsLog;

import java.io.IOException;

public class ConfigRetryInterceptor extends ChainHandler<Config> {
    private static final String TAG = null;

    public ConfigRetryInterceptor() {
        super(StringDecoder2.decodeString(new byte[]{}, 147));
    }

    @Override
    public Config intercept(RequestChain.Chain<Config> chain) {
        // Starts from the call's current config, so there is still a value to return and to test
        // in the loop when the first proceed fails.
        Config config = chain.getCall().getConfig();
        HttpRequest2 request = chain.getCall().getRequest();
        if (HttpDnsLog.logEnabled) {
            HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 170), StringDecoder.decodeString(new byte[]{}, 151) + request.getUrl());
        }
        try {
            config = chain.proceed();
        } catch (IOException ex) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 97), StringDecoder.decodeString(new byte[]{}, 74) + request.getServer(), ex);
            }
        }
        // Retry on the next server while the config asks for a shift
        while (config.shouldShiftServer() && request.shiftServer()) {
            try {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 247), StringDecoder.decodeString(new byte[]{}, 130) + request.getUrl());
                }
                // A failed retry keeps the previous config, so another server is tried whenever
                // that config still asks for a shift and shiftServer succeeds.
                config = chain.proceed();
            } catch (Exception e) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 207), StringDecoder.decodeString(new byte[]{}, 118) + request.getServer(), e);
                }
            }
        }
        return config;
    }
}
