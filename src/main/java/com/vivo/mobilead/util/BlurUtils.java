/*
 * The public blur hands the work to TaskExecutor, runs the private pixel blur there, and catches
 * any Throwable so that a failure becomes a null result. It then posts one callback through
 * TaskPool: onBlurred with the new bitmap, or onBlurFailed. The pixel blur works on a scaled copy
 * and alternates horizontal and vertical box passes between two int arrays. The source bitmap is
 * only read, and the result is a new ARGB_8888 bitmap at the scaled size.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.threads.SafeRunnable;

/**
 * Blurs a picture on a worker thread (scaled by a factor, then a box blur of the given radius run three
 * times) and hands the result to the callback on the main thread.
 */
public class BlurUtils {

    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);

        void onBlurFailed();
    }

    public static void blur(final Bitmap source, final float scale, final int radius, final BlurCallback callback) {
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                Bitmap blurred = null;
                try {
                    blurred = blur(source, scale, radius);
                } catch (Throwable ignored) {
                    // reported below
                }
                final Bitmap result = blurred;
                TaskPool.getInstance().post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (result == null) {
                            callback.onBlurFailed();
                        } else {
                            callback.onBlurred(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap blur(Bitmap source, float scale, int radius) {
        // Scaled sides never fall below 1 pixel: a 100x40 source at scale 0.01 gives 1 and 0.4, so
        // the copy is 1x1 rather than 1x0.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the finished result is in pixels after the loop; repeating a box blur three times
        // approximates a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** One box blur along rows ({@code horizontal}) or columns, from {@code in} to {@code out}. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clamped to the line, so pixels near an edge average fewer
                // neighbours: with radius 2, i = 0 averages k = 0..2, a count of 3 instead of 5. A
                // negative radius leaves the window empty and the division below throws, which the
                // worker's catch turns into onBlurFailed.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    // Row passes read along row line with line*width+k; column passes walk down
                    // column line with k*width+line.
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    // Alpha is shifted with >>> so the top byte stays unsigned; the other channels
                    // are masked to 0..255.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                // Each channel is averaged on its own with integer division, which truncates: the
                // values 10, 11 and 11 sum to 32 and average to 10.
                out[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
