/*
 * Four public fields, all null by default, and nothing stops more than one from being set.
 */
package com.vivo.mobilead.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What one image load gave: a bitmap, the raw bytes or cached file of an animated image, or the error.
 */
public class ImageLoadResult {
    public VivoAdError error;
    public Bitmap bitmap;
    public File file;
    public byte[] bytes;
}
