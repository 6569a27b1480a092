/*
 * Downloads one image URL into the disk cache, reads it back, and fans the outcome out to every
 * callback waiting on that URL. LoadRunnable builds a task with the Builder, submits call() to an
 * executor, then invokes notifySuccess, notifyData or notifyError depending on the returned
 * ImageLoadResult. Other requests for the same URL join through addListener while the task is in
 * flight. Each notify method posts the callbacks to TaskPool and then empties the listener list.
 */
package com.vivo.mobilead.util.image.loader;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.model.ImageLoadResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.AdException;
import com.vivo.mobilead.net.HttpRequestTask;
import com.vivo.mobilead.net.ResourceRequest;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.TaskPool;
import com.vivo.mobilead.util.image.loader.callback.ImageCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

public class ImageLoadTask implements Callable<ImageLoadResult> {

    /**
     * The builder's callback, when non-null, becomes the first listener; a Vector is used because
     * addListener runs on the loader's handler thread while the notify methods run on the loading
     * thread.
     */
    public ImageLoadTask(Builder builder) {
        this.builder = builder;
        listeners = new Vector<>();
        if (Builder.getListener(builder) != null) {
            listeners.add(Builder.getListener(builder));
        }
    }
    public Builder builder;
    public List<ImageCallback> listeners;

    /**
     * Skips the network when the disk cache already contains the URL; otherwise it downloads with
     * requestWithRetry(1) and stops with error code 40214 if the result reports failure or an
     * AdException is thrown.
     */
    @Override
    public ImageLoadResult call() {
        String url = Builder.getUrl(builder);
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            // URLs with this decoded suffix are returned as raw data, all others as a decoded
            // Bitmap.
            result = url.endsWith(StringDecoder.decode(new byte[]{}, 55));
        }
        boolean containsMain = DiskCache.getInstance().containsMain(url);
        ImageLoadResult imageLoadResult = new ImageLoadResult();
        if (!containsMain) {
            ResourceRequest request = new ResourceRequest(url, null);
            HttpRequestTask httpRequestTask = new HttpRequestTask(request);
            try {
                Object response = httpRequestTask.requestWithRetry(1);
                // A response that is not a ResourceRequest.Result falls through to reading the
                // cache, as a success does.
                if (response instanceof ResourceRequest.Result) {
                    ResourceRequest.Result result1 = (ResourceRequest.Result) response;
                    if (!result1.success) {
                        VivoAdError error = new VivoAdError(StringDecoder.decode(new byte[]{}, 191), 40214);
                        imageLoadResult.error = error;
                        return imageLoadResult;
                    }
                }
            } catch (AdException e) {
                String message = StringDecoder.decode(new byte[]{}, 53) + e.getMessage();
                LogUtil.log(StringDecoder.decode(new byte[]{}, 122), message);
                VivoAdError error = new VivoAdError(StringDecoder2.decodeString(new byte[]{}, 209), 40214);
                imageLoadResult.error = error;
                return imageLoadResult;
            }
        }
        //加载完毕/已经预加载了
        if (!result) {
            Bitmap bitmap = DiskCache.getInstance().decodeBitmap(url);//获取缓存磁盘中对应文件的Bitmap
            imageLoadResult.bitmap = bitmap;
        } else {
            // From Android P (API 28) on, the cached File is handed back; on older versions its
            // bytes are read into memory instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                File file = DiskCache.getInstance().getFile(url);
                imageLoadResult.file = file;
            } else {
                byte[] bytes = DiskCache.getInstance().readBytes(url);
                imageLoadResult.bytes = bytes;
            }
        }
        return imageLoadResult;
    }

    public void addListener(ImageCallback listener) {
        listeners.add(listener);
    }

    /**
     * Posts each non-null callback to TaskPool with the builder's URL read at run time, then
     * clears the list so these callbacks are reached once; exceptions are logged instead of
     * thrown.
     */
    public void notifySuccess(Bitmap bitmap) {
        try {
            for (final ImageCallback callback : listeners) {
                if (callback != null) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            callback.onSuccess(Builder.getUrl(builder), bitmap);
                        }
                    });
                }
            }
            listeners.clear();
        } catch (Exception e) {
            String message = e.getMessage();
            LogUtil.log(StringDecoder2.decodeString(new byte[]{}, 182), message);
        }

    }

    /**
     * Same delivery as notifySuccess for the raw-data case; bytes or file may be null depending on
     * which one call() filled.
     */
    public void notifyData(final byte[] bytes, final File file) {
        try {
            for (final ImageCallback callback : listeners) {
                if (callback != null) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            callback.onData(Builder.getUrl(builder), bytes, file);
                        }
                    });
                }
            }
            listeners.clear();
        } catch (Exception e) {
            String message = e.getMessage();
            LogUtil.log(StringDecoder2.decodeString(new byte[]{}, 78), message);
        }
    }


    /**
     * Unlike the other two notify methods this one has no try/catch, so an exception while
     * iterating reaches the caller.
     */
    public void notifyError(final VivoAdError error) {
        for (final ImageCallback callback : listeners) {
            if (callback != null) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        callback.onError(error);
                    }
                });
            }
        }
        listeners.clear();
    }


    /**
     * Every callback runs through TaskPool, not on the loading thread.
     */
    private void post(SafeRunnable runnable) {
        TaskPool.getInstance().post(runnable);
    }

    /**
     * Holds the URL and the initial callback; the static getters give ImageLoadTask access to
     * them.
     */
    public static class Builder {

        @NonNull
        private String url;

        private ImageCallback listener;

        public Builder(String url) {
            setUrl(url);
        }

        public static ImageCallback getListener(Builder builder) {
            return builder.listener;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }


        public ImageLoadTask.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListener(ImageCallback listener) {
            this.listener = listener;
            return this;
        }

        public ImageLoadTask build() {
            return new ImageLoadTask(this);
        }
    }
}
