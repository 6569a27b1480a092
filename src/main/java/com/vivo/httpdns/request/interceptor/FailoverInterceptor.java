/*
 * Wraps the rest of the chain in a loop over alternative requests. It runs chain.proceed() once
 * and, while the result is unusable and the PlainHttpRequest reports another candidate, advances
 * the request and runs the chain again. The last response is returned whether or not it became
 * usable.
 */
package com.vivo.httpdns.request.interceptor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.http.PlainHttpRequest;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model2.DnsRecord;

import java.io.IOException;

/**
 * description: 失败重试器，结果不可用时切换到下一个请求重试
 */
public class FailoverInterceptor extends ChainHandler<Response2> {
    private static final String TAG = null;

    public FailoverInterceptor() {
        super(StringDecoder.decode(new byte[]{}, 212));
    }

    /**
     * Usable means a non-null response carrying a DnsRecord whose IPs are not flagged invalid. A
     * null response or a missing record counts as unusable.
     */
    private boolean isUsable(Response2 r) {
        if (r == null) {
            return false;
        }
        DnsRecord record = r.getRecord();
        if (record == null) {
            return false;
        }
        return !record.isIpsInvalid();
    }

    @Override
    public Response2 intercept(RequestChain.Chain<Response2> chain) throws IOException {
        // The cast requires the call's request to be a PlainHttpRequest, because hasNext and next
        // are needed; any other type throws ClassCastException.
        PlainHttpRequest request = (PlainHttpRequest)chain.getCall().getRequest();
        if (HttpDnsLog.isEnable) {
            String msg = StringDecoder2.decode(new byte[]{}, 248) + request.getHost();
            HttpDnsLog.info(StringDecoder.decode(new byte[]{}, 167), msg);
        }
        Response2 response2 = chain.proceed();
        // The request is advanced in place before proceed() runs again. For example, with two
        // further candidates and two unusable results, proceed runs three times and the third
        // response is returned as is.
        while(!isUsable(response2) && request.hasNext()) {
            // 准备获取下一个重试的request
            request.next();
            if (HttpDnsLog.isEnable) {
                String msg = StringDecoder2.decode(new byte[]{}, 16) + request.getHost();
                HttpDnsLog.info(StringDecoder2.decode(new byte[]{}, 159), msg);
            }
            response2 = chain.proceed();
        }
        return response2;
    }
}
