/*
 * Loads images by address for callers that receive results through ImageCallback. An address is
 * treated as cached when its file path in the in-memory pathCache still decodes, and it is then
 * read back by a DiskLoadTask. Otherwise the first request registers a callback set in
 * pendingCallbacks and starts an OkHttp download, and later requests for the same address only
 * join that set. The download callback decodes, may downsample and recompress the bytes, writes
 * them to a private cache directory, and lets dispatchBitmap or notifyError fan the outcome out to
 * every registered callback on the main thread.
 */
package app.imagecache;

import app.core.msg.base.Singleton;
import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.cache.util.DigestUtils;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.task.executor.ExecutorManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 图片加载器：本地文件缓存 + 网络下载，同一地址的并发请求共用一次下载
public class ImageLoader extends Singleton {

    // 每个地址对应的等待回调，同一地址只发起一次请求
    public ConcurrentHashMap<String, CopyOnWriteArraySet<ImageCallback>> pendingCallbacks
            = new ConcurrentHashMap<>();

    public OkHttpClient httpClient = new OkHttpClient();

    public static ImageLoader getDefault() {

        return (ImageLoader) getInstance(ImageLoader.class);
    }

    // 地址 -> 本地缓存文件路径
    public LruCache<String, String> pathCache = new LruCache<>(500);

    @Deprecated
    public ImageLoader() {

        new LruCache<>(500);
    }


    /**
     * 加载图片：本地已缓存则从磁盘读取；同一地址正在请求则只登记回调；
     * 否则发起网络请求，解码失败时再用 Glide 加载
     */
    public void loadBitmap(final Context context, final String key, ImageCallback callback) {

        // key and path are the same string; later steps use either name, so disk mappings and
        // dispatch lookups share one key.
        String path = key;

        // Cache hits go straight to DiskLoadTask and never enter pendingCallbacks, so they are not
        // merged with a running download.
        if (isCached(path)) {

            AppLogger.log(StringDecoder.decode(new byte[]{}, 242),
                    StringDecoder.decode(new byte[]{}, 26) + path);

            loadFromCache(path, callback);

        } else {

            // A download for this address is already running, so the callback only joins its set
            // and is served by that download's outcome.
            if (pendingCallbacks.containsKey(path)) {
                AppLogger.log(StringDecoder.decode(new byte[]{}, 20),
                        StringDecoder2.decode(new byte[]{}, 26) + path);

                CopyOnWriteArraySet<ImageCallback> callbacks = pendingCallbacks.get(path);
                if (callbacks == null) callbacks = new CopyOnWriteArraySet<>();
                callbacks.add(callback);
                return;
            }


            try {

                Request.Builder builder = new Request.Builder().get();

                String url = path;

                // 只对最后一段文件名做 URL 编码
                int lastSlashIndex = path.lastIndexOf(StringDecoder2.decode(new byte[]{}, 108)) + 1;
                // lastIndexOf gives -1 when the decoded delimiter is absent, so the index is 0 and
                // the address is used unchanged; with the delimiter at position 20, everything
                // from 21 on is the name that may be encoded.
                if (lastSlashIndex > 0) {

                    String fileName = path.substring(lastSlashIndex);

                    // Only names matched by needsEncoding are encoded; the prefix is kept as it
                    // is.
                    if (needsEncoding(fileName)) {

                        fileName = URLEncoder.encode(fileName, StringDecoder.decode(new byte[]{}, 34));
                    }

                    url = path.substring(0, lastSlashIndex) + fileName;
                }

                builder.url(url);

            Request request = builder.build();

            AppLogger.log(StringDecoder.decode(new byte[]{}, 70),
                    StringDecoder.decode(new byte[]{}, 237) + path);
            AppLogger.log(StringDecoder2.decode(new byte[]{}, 189),
                    StringDecoder.decode(new byte[]{}, 0) + url);

            // The set is registered before enqueue so that a fast response already finds it when
            // dispatchBitmap or notifyError checks containsKey.
            CopyOnWriteArraySet<ImageCallback> listeners = new CopyOnWriteArraySet<>();
            listeners.add(callback);

            pendingCallbacks.put(path, listeners);

            // OkHttp runs these callbacks on its own worker threads, so the decodes and the
            // blocking Glide wait below stay off the main thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    notifyError(path, StringDecoder.decode(new byte[]{}, 251) + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {


                    try {

                        // The whole body is read into memory, and every decode below works on this
                        // one array.
                        byte[] bytes = response.body().bytes();

                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true; // 只读取图片大小
                        InputStream inputStream = new ByteArrayInputStream(bytes);
                        // The bounds-only pass fills outWidth and outHeight without allocating
                        // pixels.
                        BitmapFactory.decodeStream(inputStream, null, opts);
                        inputStream.close();

                        // Estimated size in 80 KB units minus one: 200 KB gives 204800 / 80 / 1024
                        // - 1 = 1, and anything under 81920 bytes gives -1.
                        int sampleSize  = bytes.length / 80 / 1024  - 1;//根据图片资源大小计算 大于80K 压一压

                        // 计算图片的预估最佳采样率
                        int inSampleSize = calculateInSampleSize(opts, -1, 256 * 1024);
                        // With reqWidth -1 the rate comes only from the 262144-pixel limit: 2000 x
                        // 1500 gives ceil(sqrt(3000000 / 262144)) = ceil(3.38) = 4, which the
                        // rounding keeps as 4.
                        opts.inSampleSize = inSampleSize;

                        if (inSampleSize > 1) {
                             // Sampling divides the pixel count by the square of the rate, so the
                             // estimate is divided by it too: 400 KB at rate 2 gives 409600 / 4 /
                             // 80 / 1024 - 1 = 0.
                             sampleSize = bytes.length / (inSampleSize * inSampleSize) / 80 / 1024   - 1;//根据图片资源大小计算 大于80K 压一压

                         }

                        AppLogger.log(StringDecoder.decode(new byte[]{}, 77),
                                StringDecoder2.decode(new byte[]{}, 103) + formatBytes(bytes.length));

                         if (sampleSize>1) {
                             AppLogger.log(StringDecoder.decode(new byte[]{}, 219),
                                     StringDecoder.decode(new byte[]{}, 8) + opts.inSampleSize);
                         }



                        opts.inJustDecodeBounds = false;

                        // inSampleSize is at least 1, so this branch takes images over 262144
                        // pixels or of 80 KB and more; only smaller images go to the else branch
                        // and are stored as downloaded.
                        if (opts.inSampleSize >= 2 || sampleSize >= 0) {


                            InputStream inputStream2 = new ByteArrayInputStream(bytes);
                            // A null decode here falls through to the notifyError at the end.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null, opts);
                            inputStream2.close();



                            if (bitmap != null) {

                                AppLogger.log(StringDecoder.decode(new byte[]{}, 29),
                                        StringDecoder.decode(new byte[]{}, 174));

                                // Writes a recompressed copy to the disk cache and maps path to
                                // it; its returned bitmap is not used, so callbacks receive this
                                // sampled decode.
                                compressBitmap(context, 90, path, bitmap);

                                if (bitmap != null) {
                                    dispatchBitmap(path, bitmap);
                                    return;
                                }
                            }

                        } else {
                            AppLogger.log(StringDecoder2.decode(new byte[]{}, 224),
                                    StringDecoder2.decode(new byte[]{}, 150));

                            // Small images are cached as raw bytes before any decoding.
                            saveToDiskCache(context, key, bytes);

                            AppLogger.log(StringDecoder.decode(new byte[]{}, 44),
                                    StringDecoder2.decode(new byte[]{}, 231) + pathCache.get(key));

                            File file = new File(pathCache.get(key));

                            AppLogger.log(StringDecoder2.decode(new byte[]{}, 17),
                                    file.exists() + StringDecoder2.decode(new byte[]{}, 157) + pathCache.get(key)
                                            + StringDecoder.decode(new byte[]{}, 211) + file.getTotalSpace());

                            // Decoding the saved file only decides a log branch; the bitmap sent
                            // to callbacks comes from the in-memory bytes below.
                            Bitmap bitmap3 = BitmapFactory.decodeFile(pathCache.get(key));
                            if (bitmap3 == null) {

                                AppLogger.log(StringDecoder.decode(new byte[]{}, 46),
                                        StringDecoder.decode(new byte[]{}, 140));

                                decodeBytes(bytes);
                            }



                            InputStream inputStream2 = new ByteArrayInputStream(bytes);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream2);
                            inputStream2.close();

                            if (bitmap != null) {
                                dispatchBitmap(path, bitmap);
                                return;

                            } else {

                                // When BitmapFactory cannot decode the bytes, Glide loads the
                                // original key, not the encoded url, as a last attempt.
                                Future<Bitmap> futureTarget =
                                        Glide.with(context)
                                                .asBitmap()
                                                .load(key)
                                                .submit();

                                Bitmap bitmap2 = null;
                                // get blocks this OkHttp thread until Glide finishes; any failure
                                // leaves bitmap2 null, which ends at the notifyError below.
                                try {

                                    // 获取位图（会阻塞当前线程直到加载完成）
                                    bitmap2 = futureTarget.get();

                                } catch (Throwable e) {
                                    e.printStackTrace();

                                }


                                if (bitmap2 != null) {

                                    dispatchBitmap(path, bitmap2);
                                    return;

                                }


                            }



                        }

                        // Reached when the sampled decode returned null or both BitmapFactory and
                        // Glide failed.
                        notifyError(path, StringDecoder2.decode(new byte[]{}, 46));

                    } catch (Throwable e) {
                        e.printStackTrace();
                        notifyError(path, StringDecoder2.decode(new byte[]{}, 135) + e.getMessage());
                    }

                }

            });



            } catch (Throwable e) {

                // Failures while building or enqueuing the request go to notifyError, which
                // reaches only callbacks already registered for path.
                notifyError(path, StringDecoder2.decode(new byte[]{}, 194) + e.getMessage());
            }

        }


    }



    /**
     * Same as loadBitmap; the size 2 is dropped by loadBitmapWithSize.
     */
    public void load2(final Context context, final String key, ImageCallback callback) {

        loadBitmapWithSize(context, key, 2, callback);

    }

    // size 当前未使用
    public void loadBitmapWithSize(final Context context, final String key, int size, ImageCallback callback) {

        loadBitmap(context, key, callback);

    }

    /**
     * True when the decoded pattern matches anywhere in the name; the pattern is compiled on every
     * call.
     */
    public boolean needsEncoding(String fileName) {
        Pattern pattern = Pattern.compile(StringDecoder2.decode(new byte[]{}, 170));
        Matcher matcher = pattern.matcher(fileName);
        return matcher.find();
    }



    /**
     * Cached means pathCache maps the address and the mapped file decodes in full here;
     * DiskLoadTask then decodes it a second time.
     */
    public final boolean isCached(String path) {

        return pathCache.get(path) != null&&BitmapFactory.decodeFile(pathCache.get(path))!=null;

    }

    public final void loadFromCache(String path, ImageCallback callback) {

        if (pathCache != null && pathCache.get(path) != null) {

            ExecutorManager.getInstance().execute(
                    new DiskLoadTask(this, path, callback));
        } else {
            // Without a mapping, onError runs at once on the caller's thread instead of being
            // posted.
            callback.onError(path, StringDecoder.decode(new byte[]{}, 93));
        }
    }

    public final void removePending(String path) {
        pendingCallbacks.remove(path);
    }

    public final void notifyError(String path, String error) {

        // Does nothing when no request is registered for path; the set itself is read later, on
        // the main thread.
        if (pendingCallbacks.containsKey(path)) {

            MainThread.getHandler().post(new Runnable() {
                @Override
                public void run() {

                    CopyOnWriteArraySet<ImageCallback> callbacks = pendingCallbacks.get(path);
                    if (callbacks != null && callbacks.size() > 0) {

                        for (ImageCallback callback : callbacks) {
                            callback.onError(path, error);
                        }

                        callbacks.clear();
                    }
                    // Removing the emptied set lets the next loadBitmap for path start a new
                    // download.
                    removePending(path);
                }
            });

        }
    }

    /**
     * Runs on the main thread: each waiting callback gets its own copy, then the source is
     * recycled and the entry dropped.
     */
    public final void dispatchBitmap(String path, Bitmap bitmap) {

        if (pendingCallbacks.containsKey(path)) {

            MainThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<ImageCallback> callbacks = pendingCallbacks.get(path);

                    if (callbacks != null && callbacks.size() > 0) {
                        for (ImageCallback callback : callbacks) {
                            try {
                                // Each copy is a new mutable RGB_565 bitmap, so the source can be
                                // recycled afterwards; a null copy or an exception becomes onError
                                // for that callback only.
                                Bitmap temp = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (temp != null) {
                                    callback.onBitmapLoaded(path, temp);
                                } else {
                                    callback.onError(path, StringDecoder2.decode(new byte[]{}, 165));
                                }
                            } catch (Exception e) {
                                    callback.onError(path, StringDecoder2.decode(new byte[]{}, 90));
                            }
                        }
                        callbacks.clear();

                        // Recycling happens only once every copy exists, and only when at least
                        // one callback was waiting.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    removePending(path);
                }
            });

        }
    }


    /**
     * 压缩Bitmap并写入本地缓存，返回用于显示的Bitmap
     */
    public final Bitmap compressBitmap(Context context, int quality, String path, Bitmap bitmap) {


        Bitmap result = bitmap;

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap.CompressFormat format;

            // Bitmaps without alpha are stored as JPEG, the rest as PNG.
            if (!bitmap.hasAlpha()) {
                AppLogger.log(StringDecoder.decode(new byte[]{}, 98),
                        StringDecoder.decode(new byte[]{}, 91));
                // The loop admits its first pass because quality starts at 90 while the buffer is
                // empty; after that it recompresses in steps of 5 while the output exceeds 80 KB
                // and quality is above 5, so passes run at 90, 85 and so on, down to 10 at most.
                format = Bitmap.CompressFormat.JPEG;

                // 调整质量直到满足要求
                while (baos.toByteArray().length > 80 * 1024 && quality > 5 // 至少保持质量为5
                        || quality == 90 // 首次压缩
                        ) {
                    baos.reset(); // 清空缓冲区
                    bitmap.compress(format, quality, baos);
                    quality -= 5; // 每次降低5质量
                }

            } else {

                AppLogger.log(StringDecoder2.decode(new byte[]{}, 112),
                        StringDecoder.decode(new byte[]{}, 29));
                format = Bitmap.CompressFormat.PNG;
                // PNG is lossless, so quality has no effect and one pass is made.
                bitmap.compress(format, quality, baos);
            }

            // PNG 超过80K时降采样后再压缩一次，JPEG 不做二次压缩
            if (format == Bitmap.CompressFormat.PNG && baos.toByteArray().length > 80 * 1024) {

                AppLogger.log(StringDecoder2.decode(new byte[]{}, 187),
                        StringDecoder2.decode(new byte[]{}, 228) + formatBytes(baos.toByteArray().length));

                // A PNG over 80 KB is decoded again at a rate from the 65536-pixel limit: 1000 x
                // 800 gives ceil(sqrt(800000 / 65536)) = ceil(3.49) = 4.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),
                        null, options);

                options.inSampleSize = calculateInSampleSize(options, -1, 64*1024);
                options.inJustDecodeBounds = false;
                // RGB_565 has no alpha channel, so the re-encoded PNG loses transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;


                result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);

                baos.reset();
                result.compress(format, quality, baos);



            }

            // Whatever the buffer holds after the branches is written and mapped to path.
            saveToDiskCache(context, path, baos.toByteArray());
            baos.close();


        } catch (IOException e) {
            e.printStackTrace();


        }
        return result;
    }

    /**
     * The file is named by DigestUtils.digestString(path) in an app-private directory; an existing
     * file of that name is overwritten.
     */
    public final void saveToDiskCache(Context context, String path, byte[] bytes) {

        File cacheDir = context.getDir(StringDecoder.decode(new byte[]{}, 90), Context.MODE_PRIVATE);

        // Must run before the write: it creates the directory, or empties it when pathCache holds
        // nothing.
        prepareDirectory(cacheDir);

        try {

            String key = DigestUtils.digestString(path);
            File file = new File(cacheDir.getAbsolutePath(), key);

            AppLogger.log(StringDecoder.decode(new byte[]{}, 123),
                    StringDecoder.decode(new byte[]{}, 157) + file.getAbsolutePath());

            FileOutputStream fos;

            fos = new FileOutputStream(file);
            fos.write(bytes);

            AppLogger.log(StringDecoder2.decode(new byte[]{}, 96),
                    StringDecoder.decode(new byte[]{}, 143) + formatBytes(file.length()));

            fos.flush();
            fos.close();

            // The mapping is recorded only after the write and close succeed; an IOException
            // leaves any earlier mapping unchanged.
            pathCache.put(path, file.getAbsolutePath());


        } catch (IOException e) {

            AppLogger.log(StringDecoder.decode(new byte[]{}, 120),
                    StringDecoder2.decode(new byte[]{}, 142) + e.getMessage());
        }
    }

    // 目录不存在则创建；内存中没有任何映射时清空旧文件
    public final void prepareDirectory(File dir) {

        if (!dir.exists()) {
            //创建
            dir.mkdirs();
        } else {

            // With an empty pathCache, as on the first save in a process, every file already in
            // the directory is deleted, since no mapping points at it.
            if (pathCache.size() == 0) {

                File[] files =dir.listFiles();

                if (files != null && files.length > 0) {
                    for (int i = 0; i< files.length; i++) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Returns the full-size bitmap, or null when the bytes do not decode; the SoftReference gives
     * back the same object, since bitmap2 still holds it.
     */
    public static Bitmap decodeBytes(byte[] bytes) {

        Bitmap bitmap2;
        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inSampleSize = 1;

        InputStream inputStream3 = new ByteArrayInputStream(bytes);
        bitmap2 = BitmapFactory.decodeStream(inputStream3, null, opts2);
        Bitmap bitmap = new SoftReference<Bitmap>(bitmap2).get();
        try {
            inputStream3.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * dispatchBitmap, notifyError and DiskLoadTask deliver results on the main thread;
     * loadFromCache may call onError directly.
     */
    public interface ImageCallback {
        void onBitmapLoaded(String path, Bitmap bitmap);

        void onError(String path, String error);
    }

    // 初始采样率取整：不超过8时取2的幂，否则向上取8的倍数
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Values up to 8 round up to the next power of two (3 to 4, 5 to 8, 1 or less to 1);
        // larger values round up to a multiple of 8 (9 to 16, 16 stays 16).
        int initialSize = computeInitialSampleSize(options, reqWidth, reqHeight);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    // reqWidth 为最小边长，reqHeight 为最大像素数，-1 表示不限制
    public static int computeInitialSampleSize(BitmapFactory.Options options,
                                               int reqWidth, int reqHeight) {
        // 原始图片的宽高
        double width = options.outWidth;
        double height = options.outHeight;

        // lowerBound is the smallest rate that keeps the pixel count within reqHeight; upperBound
        // is the largest rate that keeps both edges at least reqWidth, or 128 without that limit.
        int lowerBound = reqHeight == -1
                ? 1
                : (int) Math.ceil(Math.sqrt(width * height / reqHeight));

        int upperBound = reqWidth == -1
                ? 128
                : (int) Math.min(Math.floor(width / reqWidth), Math.floor(height / reqWidth));

        // The pixel limit wins when the two bounds conflict.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // With both limits off the rate is 1, and with only the pixel limit it is lowerBound;
        // otherwise it is upperBound, so 1000 x 800 with reqWidth 100 gives min(10, 8) = 8.
        if (reqWidth == -1 && reqHeight == -1) {
            return 1;
        } else if (reqWidth == -1) {
            return lowerBound;
        }
        return upperBound;
    }


    /**
     * 字节数格式化为可读文本
     */
    public static String formatBytes(long bytes) {
        // Uses the largest unit below the value in steps of 1024: 1536 falls in the second branch
        // and formats 1.5 with the decoded pattern and that branch's suffix.
        DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 77));

        String result = StringDecoder2.decode(new byte[]{}, 52);

        // Zero returns the decoded default text, and negative values take the first branch.
        if (bytes == 0) {
            return result;
        }

        if (bytes < 1024) { // < 1KB
            return df.format((double) bytes) + StringDecoder2.decode(new byte[]{}, 112);
        } else if (bytes < 1024 * 1024) { // < 1MB
            return df.format((double) bytes / 1024) + StringDecoder2.decode(new byte[]{}, 85);
        } else if (bytes < 1024 * 1024 * 1024) { // < 1GB
            return df.format((double) bytes / (1024 * 1024)) + StringDecoder.decode(new byte[]{}, 140);
        } else { // >= 1GB
            return df.format((double) bytes / (1024 * 1024 * 1024)) + StringDecoder2.decode(new byte[]{}, 146);
        }
    }
}
