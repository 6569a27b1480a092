/*
 * Run as a task, it asks DiskCache for a sample size, using the requested width for both sides,
 * and decodes the cached bitmap with that size. It then posts the result through TaskPool to the
 * callback together with the URL, so one callback can tell its loads apart. With no callback the
 * bitmap is still read and then dropped.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.unified.base.callback.LoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

/**
 * Reads a cached image, scaled down so that no side falls below the width asked for, and hands it to the callback on the main
 * thread (null when the image is not cached).
 */
public class ImageLoadTask extends SafeRunnable {

    private final String url;
    private final int requestWidth;
    private final LoadCallback callback;

    public ImageLoadTask(String url, int requestWidth, LoadCallback callback) {
        this.url = url;
        this.requestWidth = requestWidth;
        this.callback = callback;
    }

    @Override
    public void safelyRun() {
        DiskCache cache = DiskCache.getInstance();
        final Bitmap bitmap = cache.getBitmap(url, cache.getSampleSize(url, requestWidth, requestWidth));
        if (callback == null) {
            return;
        }
        TaskPool.getInstance().post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                callback.onResult(url, bitmap);
            }
        });
    }
}
