/*
 * Contract between the image loader and its users: a still image arrives as a bitmap, an animated
 * one as bytes and a file, and a failure as an error.
 */
package com.vivo.mobilead.util.image.loader.callback;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

/**
 * Receives a loaded image: a bitmap, or the bytes or cached file of an animated image, or the error.
 */
public interface ImageCallback {
    void onSuccess(String url, Bitmap bitmap);

    void onData(String url, byte[] bytes, File file);

    void onError(VivoAdError error);
}
