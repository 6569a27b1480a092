/*
 * Entry point for image loading: a lazily created singleton that rejects empty URLs and hands each
 * request to a LoadRunnable on TaskExecutor. It owns the shared URL-to-task map and a
 * HandlerThread whose handler orders the steps that add listeners to, or remove tasks from, that
 * map.
 */
package com.vivo.mobilead.util.image.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.sdk.crypto.StringDecoder;

import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.TaskPool;
import com.vivo.mobilead.util.image.loader.callback.ImageCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

    private static volatile ImageLoader instance;

    /**
     * Static, so in-flight downloads are shared across callers; LoadRunnable puts, joins and
     * removes entries keyed by URL.
     */
    private static ConcurrentHashMap<String, ImageLoadTask> tasks = new ConcurrentHashMap<>();

    private HandlerThread thread;

    private Handler handler;

    /**
     * Starts the handler thread before creating the Handler, since its looper exists only after
     * start().
     */
    private ImageLoader() {
        thread = new HandlerThread(StringDecoder.decode(new byte[]{}, 22));
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ConcurrentHashMap<String, ImageLoadTask> getTasks() {
        return tasks;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static Handler getHandler(ImageLoader loader) {
        return loader.handler;
    }

    public void loadImage(String url) {
        loadImage(url, null);
    }

    /**
     * An empty URL reports error code 40219 through TaskPool, or does nothing when the listener is
     * null.
     */
    public void loadImage(final String url, final ImageCallback listener) {
        //判空
        if (TextUtils.isEmpty(url)) {
            TaskPool.getInstance().post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    if (listener != null) {
                        VivoAdError error = new VivoAdError(StringDecoder.decode(new byte[]{}, 72), 40219);
                        listener.onError(error);
                    }
                }
            });
            return;
        }
        //检查缓存
        //构建加载线程，并并发,同时开始网络下载
        TaskExecutor.execute(new LoadRunnable(this, url, listener));
    }


}
