/*
 * The URL comes back with the bitmap, so one callback can tell several loads apart.
 */
package com.vivo.mobilead.unified.base.callback;

import android.graphics.Bitmap;

/**
 * Receives an image read from the disk cache, or null when it is not there.
 */
public interface LoadCallback {
    void onResult(String url, Bitmap bitmap);
}
