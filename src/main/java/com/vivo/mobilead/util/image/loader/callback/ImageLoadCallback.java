/*
 * Sends each result of the image loader on to several hooks in a fixed order, so a subclass can
 * override whichever names it prefers. Every hook is empty, so the ones left alone do nothing.
 */
package com.vivo.mobilead.util.image.loader.callback;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

/**
 * An {@link ImageCallback} to extend: a loaded bitmap goes to each of the bitmap methods, loaded bytes or
 * a cached file to each of the data methods, an error to both error methods. A subclass overrides the ones it
 * needs; the others do nothing.
 */
public abstract class ImageLoadCallback implements ImageCallback {

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        onImageLoaded(url, bitmap);
        onBitmapLoaded(url, bitmap);
    }

    @Override
    public void onData(String url, byte[] bytes, File file) {
        onSuccess(url, bytes, file);
        onLoaded(url, bytes, file);
        onBytesLoaded(url, bytes, file);
        onDataLoaded(url, bytes, file);
        onGifLoaded(url, bytes, file);
    }

    @Override
    public void onError(VivoAdError error) {
        // onFail always runs before onFailed.
        onFail(error);
        onFailed(error);
    }

    public void onImageLoaded(String url, Bitmap bitmap) {
    }

    public void onBitmapLoaded(String url, Bitmap bitmap) {
    }

    /**
     * An overload of the bitmap onSuccess that takes bytes and a file; only onData calls it.
     */
    public void onSuccess(String url, byte[] bytes, File file) {
    }

    public void onLoaded(String url, byte[] bytes, File file) {
    }

    public void onBytesLoaded(String url, byte[] bytes, File file) {
    }

    public void onDataLoaded(String url, byte[] bytes, File file) {
    }

    public void onGifLoaded(String url, byte[] bytes, File file) {
    }

    public void onFail(VivoAdError error) {
    }

    public void onFailed(VivoAdError error) {
    }
}
