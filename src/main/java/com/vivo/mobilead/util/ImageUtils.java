/*
 * Every getter leads to loadBitmap: getBitmap is the same call, and getDrawable and
 * getAssetDrawable share loadDrawable, which wraps the bitmap in a BitmapDrawable built with the
 * context's resources so that it takes the screen density into account. Any failure, from a
 * missing asset to a decode error, becomes null.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * The SDK's images, read from the app's assets by file name; null for a name that is not there.
 */
public class ImageUtils {

    public static Bitmap loadBitmap(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(name);
            try {
                // decodeStream returns null for data that is not an image; the stream is closed in
                // finally whether decoding returns or throws.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBitmap(Context context, String name) {
        return loadBitmap(context, name);
    }

    public static Drawable loadDrawable(Context context, String name) {
        Bitmap bitmap = loadBitmap(context, name);
        // Resources are read only when a bitmap was decoded, and loadBitmap returns null for a
        // null context, so a null context is never dereferenced here.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getDrawable(Context context, String name) {
        return loadDrawable(context, name);
    }

    public static Drawable getAssetDrawable(Context context, String name) {
        return loadDrawable(context, name);
    }
}
