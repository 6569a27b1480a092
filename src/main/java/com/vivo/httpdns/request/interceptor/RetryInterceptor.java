/*
 * Repeats the downstream chain against other servers. After the first chain.proceed(), while the
 * response is unusable and request.shiftServer() returns true, it proceeds again with the same
 * request object. The final response is returned even if it is still unusable.
 */
package com.vivo.httpdns.request.interceptor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.http.PlainHttpRequest;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model2.DnsRecord;

import java.io.IOException;

/**
 * description: 失败重试器
 */
public class RetryInterceptor extends ChainHandler<Response2> {
    private static final String TAG = null;

    public RetryInterceptor() {
        super(StringDecoder2.decode(new byte[]{}, 177));
    }

    /**
     * Same test as in the failover step: a null response, a null record or invalid IPs all count
     * as unusable.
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
        // The cast needs the call's request to be a PlainHttpRequest, though only getUrl and
        // shiftServer from HttpRequest2 are used afterwards.
        HttpRequest2 request = (PlainHttpRequest)chain.getCall().getRequest();
        if (HttpDnsLog.isEnable) {
            String msg = StringDecoder.decode(new byte[]{}, 188) + request.getUrl();
            HttpDnsLog.info(StringDecoder2.decode(new byte[]{}, 225), msg);
        }
        Response2 response2 = chain.proceed();
        // shiftServer both moves the request to another server and reports whether it could, so
        // the loop ends once it returns false. For example, if it returns true once and then
        // false, proceed runs at most twice.
        while(!isUsable(response2) && request.shiftServer()) {
            if (HttpDnsLog.isEnable) {
                String msg = StringDecoder2.decode(new byte[]{}, 228) + request.getUrl();
                HttpDnsLog.info(StringDecoder2.decode(new byte[]{}, 171), msg);
            }
            response2 = chain.proceed();
        }
        return response2;
    }

}
