/*
 * Reads a previously cached image file on an executor thread and reports back on the main thread.
 * doWork looks up the file path that the loader's pathCache holds for the requested address and
 * decodes it with BitmapFactory. It then posts a BitmapPoster on success, or an onError lambda
 * when the file is absent or decoding throws.
 */
package app.imagecache;

import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.task.executor.TrackedTask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class DiskLoadTask extends TrackedTask {

    public final ImageLoader imageLoader;
    public final String path;
    public final ImageLoader.ImageCallback callback;

    public DiskLoadTask(ImageLoader imageLoader, String path, ImageLoader.ImageCallback callback) {
        this.imageLoader = imageLoader;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void doWork() {

        File file = new File(imageLoader.pathCache.get(path));

        // The path is looked up in pathCache again at each use rather than held in a local.
        if (file.exists()) {

            try {

                AppLogger.log(StringDecoder2.decode(new byte[]{}, 107),
                        StringDecoder2.decode(new byte[]{}, 43) + imageLoader.pathCache.get(path));

                Bitmap bitmap = BitmapFactory.decodeFile(imageLoader.pathCache.get(path));

                AppLogger.log(StringDecoder.decode(new byte[]{}, 237),
                        StringDecoder.decode(new byte[]{}, 94) + (bitmap == null));

                AppLogger.log(StringDecoder2.decode(new byte[]{}, 128),
                        StringDecoder2.decode(new byte[]{}, 204) + bitmap.getByteCount()
                                + StringDecoder2.decode(new byte[]{}, 136) + ImageLoader.formatBytes(bitmap.getByteCount()));


                if (bitmap != null) {

                    // 主线程回调
                    MainThread.getHandler().post(new BitmapPoster(this, bitmap));
                }
            } catch (Throwable throwable) {

                // Anything thrown inside the try, including decode errors, reaches the callback as
                // onError, posted to the main thread.
                MainThread.getHandler().post(() -> callback.onError(path, StringDecoder2.decode(new byte[]{}, 22)));

                throwable.printStackTrace();
            }

        } else {
            // A missing file is reported the same way, posted rather than called directly.
            MainThread.getHandler().post(() -> callback.onError(path, StringDecoder.decode(new byte[]{}, 91)));
        }

    }

}
