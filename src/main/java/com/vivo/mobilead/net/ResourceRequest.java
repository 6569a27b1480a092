/*
 * Works like the download request, but keeps the body in the main disk cache and wraps the outcome
 * in a Result with a single success flag.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.cache3.DiskCache;

import java.util.Map;

/**
 * Fetches an ad material (an image, a video, an animation) by GET and stores its body in the main disk
 * cache under its URL.
 */
public class ResourceRequest extends AbstractRequest<ResourceRequest.Result> {

    public ResourceRequest(String url, ResponseListener listener) {
        super(1, url, listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Result parse(HttpResponse httpResponse) {
        // A Result is returned even for a null response, so the listener never receives null here;
        // only the flag shows failure.
        Result result = new Result();
        result.success = httpResponse != null && httpResponse.body != null
                && DiskCache.getInstance().putMain(getUrl(), httpResponse.body);
        return result;
    }

    public static class Result {
        public boolean success;
    }
}
