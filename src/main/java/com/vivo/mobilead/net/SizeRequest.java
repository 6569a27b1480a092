/*
 * Turns an HTTP response into a byte size and stores the response body in DiskCache under the
 * request URL. parse first takes the body stream's available count and, only when that gives zero,
 * reads the length from a decoded response header. A static lock serializes parse across all
 * instances, so concurrent requests write to the cache one at a time.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.mobilead.cache3.DiskCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class SizeRequest extends AbstractRequest<SizeRequest.SizeResult> {
    private static byte[] LOCK = new byte[0];
    private String url2;

    public SizeRequest(String url, ResponseListener listener) {
        super(1, url, listener);
        // Kept here so parse can use the request URL as the cache key.
        url2 = url;
    }

    @Override
    public SizeResult parse(HttpResponse response) {
        SizeRequest.SizeResult result;
        synchronized (LOCK) {
            result = new SizeRequest.SizeResult();
            InputStream is = null;
            try {
                if (response != null) {
                    is = response.body;
                    if (is != null) {
                        // available() reports bytes readable without blocking, which may be fewer
                        // than the full length; a failure leaves size at zero.
                        result.size = is.available();
                    }
                }
            } catch (IOException e) {
            }
            try {
                if (result.size == 0
                        && response != null && response.headers != null
                        && response.headers.containsKey(StringDecoder.decode(new byte[]{}, 25))) {
                    String len = response.headers.get(StringDecoder2.decode(new byte[]{}, 229));
                    if (!TextUtils.isEmpty(len)) {
                        // A header value that is not a number throws here, is swallowed, and size
                        // stays zero.
                        result.size = Long.parseLong(len);
                    }
                }
            } catch (Exception e) {
            }
            if (response != null && response.body != null) {
                // available() consumes nothing, so the full body is still passed on for caching.
                DiskCache.getInstance().putFile(url2, response.body);
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
    public static class SizeResult {
        public long size;
    }
}
