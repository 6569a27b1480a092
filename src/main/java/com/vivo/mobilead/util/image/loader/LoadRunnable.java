/*
 * Serves one image request: reads the disk cache first, joins a download already running for the
 * same URL, or starts a new ImageLoadTask and waits for it. Map changes for joining and cleanup
 * are posted to the loader's handler thread, while results go out through TaskPool.
 */
package com.vivo.mobilead.util.image.loader;

import android.graphics.Bitmap;
import android.os.Build;

import app.sdk.crypto.StringDecoder;

import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.model.ImageLoadResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.TaskPool;
import com.vivo.mobilead.util.image.loader.callback.ImageCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LoadRunnable extends SafeRunnable {

    public final ImageLoader outer;

    public final String url;

    public final ImageCallback listener;

    public LoadRunnable(ImageLoader outer, String url, ImageCallback listener) {
        this.outer = outer;
        this.url = url;
        this.listener = listener;
    }

    /**
     * For a URL ending in the decoded suffix it reads a File on API 28 and later or bytes before
     * that; any other URL is decoded to a Bitmap; any non-null result counts as a cache hit.
     */
    @Override
    public void safelyRun() {
        byte[] bytes = null;
        File file = null;
        Bitmap bitmap = null;
        boolean end = url.endsWith(StringDecoder.decode(new byte[]{}, 166));
        if (end) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                file = DiskCache.getInstance().getFile(url);
            } else {
                bytes = DiskCache.getInstance().readBytes(url);
            }
        } else {
            bitmap = DiskCache.getInstance().decodeBitmap(url);
        }
        //没有预加载
        if (bitmap == null && bytes == null && file == null) {
            //根据图片路径看看是否已经有相应的Task执行
            ImageLoadTask task = ImageLoader.getTasks().get(url);
            //如果有，并且调用了监听回调，等待完成后返回监听
            if (task != null && listener != null) {
                // Joining happens on the handler thread; a null listener never joins and instead
                // starts its own task, replacing the map entry for the URL.
                ImageLoader.getHandler(outer).post(new AddListener());
            } else {
                //如果没有，开启异步线程等待下载返回
                final ImageLoadTask finalTask = new ImageLoadTask.Builder(url)
                        .setListener(listener)
                        .build();
                // The task is registered before submission so later requests for the URL can join
                // it.
                ImageLoader.getTasks().put(url, finalTask);
                Future<ImageLoadResult> future = TaskExecutor.submit(finalTask);
                try {
                    // Waits up to 10000 ms; a timeout or any other failure is reported to all
                    // listeners as error code 402110.
                    ImageLoadResult imageLoadResult = future.get(10000, TimeUnit.MILLISECONDS);
                    VivoAdError error = imageLoadResult.error;
                    if (error == null) {//没有异常原因
                        //完成回调
                        if (!url.endsWith(StringDecoder.decode(new byte[]{}, 14))) {
                            finalTask.notifySuccess(imageLoadResult.bitmap);
                        } else {
                            finalTask.notifyData(imageLoadResult.bytes, imageLoadResult.file);
                        }
                    } else {//有异常原因
                        finalTask.notifyError(error);
                    }
                } catch (Exception e) {
                    if (finalTask != null) {
                        VivoAdError error = new VivoAdError(StringDecoder.decode(new byte[]{}, 30), 402110);
                        finalTask.notifyError(error);
                    }
                } finally {
                    // Removal is posted to the same handler thread as AddListener, so a join and
                    // the cleanup for one URL never interleave.
                    ImageLoader.getHandler(outer).post(new RemoveTask());
                }
            }

        } else {
            //直接执行成功回调
            TaskPool.getInstance().post(new NotifyResult(bytes, file, bitmap));
        }
    }


    private class RemoveTask extends SafeRunnable {

        @Override
        public void safelyRun() {
            ImageLoader.getTasks().remove(url);
        }
    }

    /**
     * If the task is no longer in the map when this runs, nothing is added.
     */
    private class AddListener extends SafeRunnable {

        @Override
        public void safelyRun() {
            ImageLoadTask task = ImageLoader.getTasks().get(url);
            if (task != null) {
                task.addListener(listener);
            }
        }
    }

    /**
     * Delivers a cache hit: a Bitmap goes to onSuccess, otherwise bytes and file go to onData.
     */
    private class NotifyResult extends SafeRunnable {

        byte[] bytes;
        File file;
        Bitmap bitmap;

        public NotifyResult(byte[] bytes, File file, Bitmap bitmap) {
            this.bytes = bytes;
            this.file = file;
            this.bitmap = bitmap;
        }

        @Override
        public void safelyRun() {
            if (listener == null) {
                return;
            }
            if (bitmap != null) {
                listener.onSuccess(url, bitmap);
            } else {
                listener.onData(url, bytes, file);
            }
        }
    }
}
