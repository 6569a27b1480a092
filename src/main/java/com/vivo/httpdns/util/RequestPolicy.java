/*
 * Decides for each request whether HTTPS is used and whether the required parameters are present.
 * The decision depends on the request's type and on config.getProvider(). Only PlainHttpRequest
 * instances are affected, and for any other request type both checks return true.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import androidx.annotation.NonNull;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.http.PlainHttpRequest;

import java.util.Map;

/**
 * Unified data request policy tool
 *
 * 统一处理请求策略
 */
public class RequestPolicy {

    private static final String TAG = null;

    /**
     * 是否使用https协议
     *
     * @return 使用https返回true, 否则返回false
     */
    public static boolean shouldUseHttps(@NonNull HttpRequest2 request, @NonNull Config config) {
        // HTTPS is the default. Only a PlainHttpRequest under provider 3 follows config.isHttps()
        // instead.
        boolean result = true;
        if (request instanceof PlainHttpRequest && config.getProvider() == 3) {
            result = config.isHttps();
        }
        return result;
    }

    /**
     * provider 为 1 时需要校验请求参数
     *
     * @param params 请求参数
     * @param config config
     * @return true->包含必须的字段, false->缺失必须的字段
     */
    public static boolean hasRequiredParams(@NonNull HttpRequest2 request, Map<String, String> params, @NonNull Config config) {
        if (request instanceof PlainHttpRequest && config.getProvider() == 1) {
            // A null map fails the check. All four decoded keys must be present, but their values
            // are not examined, so null or empty values still pass. Any provider other than 1
            // returns true below.
            return (params != null)
                    && params.containsKey(StringDecoder2.decode(new byte[] {
            }, 5))
                    && params.containsKey(StringDecoder2.decode(new byte[] {
            }, 4))
                    && params.containsKey(StringDecoder.decode(new byte[] {
            }, 166))
                    && params.containsKey(StringDecoder.decode(new byte[] {
            }, 55));
        }
        return true;
    }
}
