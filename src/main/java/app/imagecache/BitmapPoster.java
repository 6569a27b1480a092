/*
 * Carries a finished disk load to the main thread: run passes the task's path and the decoded
 * bitmap to the task's callback, printing anything the callback throws.
 */
package app.imagecache;

import android.graphics.Bitmap;

public class BitmapPoster implements Runnable {

    public final DiskLoadTask diskTask;

    public final  Bitmap bitmap;

    public BitmapPoster(DiskLoadTask diskTask, Bitmap bitmap) {
        this.diskTask = diskTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        try {
            diskTask.callback.onBitmapLoaded(diskTask.path, bitmap); // 主线程执行回调
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
