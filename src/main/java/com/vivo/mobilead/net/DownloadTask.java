/*
 * Makes sure the resource at a URL is in the disk cache, downloading it through
 * HttpRequestTask.requestWithRetry with a count of 3 when it is not. call() returns 0 on success
 * and 1 on failure, and reports the same outcome to an optional listener.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.util.LogUtil;

import java.util.concurrent.Callable;

public class DownloadTask implements Callable<Integer> {
    private String url;
    private LoadListener listener;

    public DownloadTask(String tag, String url, LoadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public Integer call() throws Exception {
        // A null URL fails at once with code 402122, before any cache lookup or network access.
        if (null == url) {
            if (null != listener) {
                listener.onFail(new AdError(402122, StringDecoder2.decodeString(new byte[]{}, 178), null, null));
            }
            return 1;
        }


        boolean isCached = DiskCache.getInstance().containsMain(url);
        LogUtil.info(StringDecoder.decodeString(new byte[]{}, 93), StringDecoder.decodeString(new byte[]{}, 78) + isCached);

        // A cache hit counts as success with no request made.
        if (isCached) {
            if (null != listener) {
                listener.onSuccess();
            }
            return 0;
        } else {
            ResourceRequest request = new ResourceRequest(url, null);
            HttpRequestTask task = new HttpRequestTask(request);
            try {
                // Only AdException is caught here; any other exception propagates out of call()
                // without reaching the listener.
                task.requestWithRetry(3);
            } catch (AdException e) {
                if (null != listener) {
                    listener.onFail(new AdError(e.getCode(), e.getMsg(), null, null));
                }
                return 1;
            }
            if (null != listener) {
                listener.onSuccess();
            }
            return 0;
        }
    }
}
