/*
 * Hands the listener a Boolean for one fetched URL. It is true only when a response with a body
 * came back and the second disk cache reported storing that body under this request's URL.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.cache3.DiskCache;

import java.util.Map;

/**
 * Fetches an ad's animation file by GET and stores its body in the second disk cache under its URL.
 */
public class DownloadRequest extends AbstractRequest<Boolean> {

    public DownloadRequest(String url, ResponseListener listener) {
        super(1, url, listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Boolean parse(HttpResponse httpResponse) {
        return httpResponse != null && httpResponse.body != null
                && DiskCache.getInstance().putSecondCache(getUrl(), httpResponse.body);
    }
}
