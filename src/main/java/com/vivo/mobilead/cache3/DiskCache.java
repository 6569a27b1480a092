/*
 * Keeps downloaded content on disk in a singleton that callers reach through getInstance and must
 * set up with init before anything is stored or read. init builds three DiskLruCache stores with
 * different limits, plus a plain directory whose files are tracked in an in-memory LruCache of
 * paths. Every entry is keyed by hashKey, a hex digest of the URL, so the put, contains, read,
 * bitmap and path methods all hash the caller's URL the same way before touching a store. Most
 * readers look only at the main store and release the snapshot and stream they open on every exit,
 * turning failures into a null, false, -1, 1 or empty result.
 */
package com.vivo.mobilead.cache3;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.vivo.mobilead.unified.base.callback.LoadCallback;
import com.vivo.mobilead.util.ImageLoadTask;
import com.vivo.mobilead.util.IoUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

//磁盘缓存
public class DiskCache {

    /**
     * Tag passed to every LogUtil call here, including the eviction hook through getTag; it is
     * decoded once when the class loads.
     */
    private static final String logTag = StringDecoder.decodeString(new byte[]{}, 40);

    /**
     * Maps a hashed file name to its absolute path under cacheDir; stays null until init runs, and
     * its eviction hook deletes the evicted file from disk.
     */
    private LruCache<String, String> pathIndex;

    /**
     * Every bitmap, size and byte reader here, getFile and filterUncached look only in this store.
     */
    private DiskLruCache mainCache;//主缓存
    /**
     * Used only through putSecondCache, containsSecond and getSecondCachePath.
     */
    private DiskLruCache secondCache;

    /**
     * Used only through putThirdCache, containsThird and getThirdCachePath.
     */
    private DiskLruCache thirdCache;
    /**
     * Plain directory behind putFile and getFilePath, kept apart from the three stores; its files
     * are named by hashKey.
     */
    private File cacheDir;

    public static String getTag() {
        return logTag;
    }

    /**
     * Returns the one shared instance; all of its fields stay null until init(Context) has been
     * called on it.
     */
    public static DiskCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is built by class initialisation the first time getInstance
     * touches this class, and the JVM runs that initialisation once.
     */
    public static class InstanceHolder {
        private static final DiskCache instance = new DiskCache();
        public static DiskCache getInstance() {
            return instance;
        }
    }

    //put third cache
    public boolean putThirdCache(String url, InputStream is) {
        return writeEntry(thirdCache, url, is);
    }

    /**
     * Stores the stream as a file in cacheDir through FileUtils2.unzip, returning true when the
     * file is already indexed or the write succeeded. An indexed hit returns at once without
     * reading is, so the caller still owns the stream in that case. Any exception, such as a call
     * before init while pathIndex is null, ends in false.
     */
    public boolean putFile(String url, InputStream is) {
        try {
            String fileName = hashKey(url);
            String filePath = pathIndex.get(fileName);
            if (!TextUtils.isEmpty(filePath)) {
                return true;
            }
            // The target name is the same hash used as the index key, so getFilePath can find the
            // file on disk again after its index entry is gone.
            filePath = cacheDir.getAbsolutePath() + File.separator + fileName;
            if (FileUtils2.unzip(filePath, is)) {
                // Only a successful write is indexed; if the index is already full, this put
                // evicts the oldest entry and its file is deleted.
                pathIndex.put(fileName, filePath);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the main-store file for the URL's hash, or null when the lookup throws, including
     * when init has not created mainCache.
     */
    public File getFile(String url) {
        File file;
        try {
            String filePath = hashKey(url);
            file = mainCache.a(filePath, 0);
        } catch (Exception e) {
            file = null;
            LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 154) + e.getMessage());
        } finally {
            DiskLruCache.a((DiskLruCache.Snapshot) null);
        }

        return file;
    }

    /**
     * Resolves a URL to a path in cacheDir: the in-memory index answers first, then the disk is
     * checked and a found file is indexed again so later calls skip the File check. Returns an
     * empty string when neither has it.
     */
    public String getFilePath(String url) {
        String fileName = hashKey(url);
        String filePath = pathIndex.get(fileName);
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        filePath = cacheDir.getAbsolutePath() + File.separator + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            filePath = file.getAbsolutePath();
            pathIndex.put(fileName, filePath);
            return filePath;
        }
        return "";
    }


    /**
     * Turns a URL into the file name used by every store, with the digest bytes written as
     * lowercase hex by toHex. Null or empty keys give an empty string, which containsEntry treats
     * as a miss. If the digest cannot be created or fails, the decimal String.hashCode of the key
     * is used instead, a stable name in a different form.
     */
    public String hashKey(String key) {
        String cacheKey;
        if (key == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest
                    .getInstance(StringDecoder.decodeString(new byte[]{}, 60));
            // getBytes uses the platform default charset, so non-ASCII keys are hashed in that
            // encoding.
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        } catch (Exception e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }
    public boolean containsSecond(String url) {
        return containsEntry(secondCache, url);
    }

    public boolean containsMain(String url) {
        return containsEntry(mainCache, url);
    }

    public boolean containsThird(String url) {
        return containsEntry(thirdCache, url);
    }

    /**
     * Private so that InstanceHolder holds the only instance.
     */
    private DiskCache() {
        // block creating instance
    }

    /**
     * Creates the stores in order; a failing createCache call logs and leaves its field null
     * without stopping the next one. maxSize is 20971520 (20 × 1024 × 1024) for main and 10485760
     * (10 × 1024 × 1024) each for second and third.
     */
    public void init(Context context) {
        createCache(
                1, context,
                StringDecoder2.decodeString(new byte[]{}, 190),
                1,
                1,
                20971520L);
        createCache(
                2, context,
                StringDecoder2.decodeString(new byte[]{}, 234),
                1,
                1,
                10485760L);
        createCache(
                3, context,
                StringDecoder.decodeString(new byte[]{}, 116),
                1,
                1,
                10485760L);
        // For the plain directory maxSize is the capacity of pathIndex: Android's LruCache counts
        // each entry as 1 unless sizeOf is overridden, so the index holds 50 paths.
        createCache(
                4, context,
                StringDecoder.decodeString(new byte[]{}, 52),
                1,
                1,
                50L);
    }

    public boolean putMain(String url, InputStream is) {
        return writeEntry(mainCache, url, is);
    }

    /**
     * Reads the whole main-store entry for key into a byte array. Returns null when opening or
     * reading throws any Exception, and also when the entry's stream is null;
     * DiskLruCache.a(snapshot) and the stream closes run on every exit path.
     */
    public byte[] readBytes(String key) {
        DiskLruCache.Snapshot snapshot = null;
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        byte[] bytes = null;
        try {
            String fileName = hashKey(key);
            snapshot = mainCache.b(fileName);
            is = snapshot.a(0);
            if (is != null) {
                baos = new ByteArrayOutputStream();
                int read;
                byte[] buffer;
                int bufferSize = (int) snapshot.b(0);
                buffer = new byte[bufferSize];
                is.mark(bufferSize);
                // Loops until read returns 0 or -1, so an entry larger than one buffer is still
                // copied in full; a buffer size of 0 makes read return 0 at once and yields an
                // empty array.
                while ((read = is.read(buffer, 0, bufferSize)) > 0) {
                    baos.write(buffer, 0, read);
                }
                baos.flush();
                bytes = baos.toByteArray();
            }
        } catch (Exception e) {
            LogUtil.log(logTag, StringDecoder.decodeString(new byte[]{}, 145) + e.getMessage());
            DiskLruCache.a(snapshot);
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder.decodeString(new byte[]{}, 94) + ex.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder.decodeString(new byte[]{}, 197) + ex.getMessage());
                }
            }
            return null;
        } catch (Throwable t) {
            DiskLruCache.a(snapshot);
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 192) + ex.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder.decodeString(new byte[]{}, 186) + ex.getMessage());
                }
            }
            throw t;
        }
        // Normal-path cleanup does the same releases as the catch blocks, then returns bytes,
        // which is still null if the stream was null.
        DiskLruCache.a(snapshot);
        if (baos != null) {
            try {
                baos.close();
            } catch (Exception e) {
                LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 77) + e.getMessage());
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 126) + e.getMessage());
            }
        }
        return bytes;
    }

    /**
     * Hands the image load to ImageLoadTask on TaskExecutor. With a callback present, an empty URL
     * or a missing main store is answered at once with a null result instead; with no callback the
     * task is queued regardless.
     */
    public void loadAsync(String url, int requestWidth, LoadCallback callback) {
        if ((TextUtils.isEmpty(url) || mainCache == null) && (callback != null)) {
            callback.onResult(url,null);
            return;
        }
        // requestWidth and callback are passed through unchanged; the main store is not checked
        // again here.
        TaskExecutor.execute(new ImageLoadTask(url, requestWidth, callback));
    }

    // cacheType: 1 main, 2 second, 3 third, 4 plain file directory
    private void createCache(int cacheType, Context context, String path, int appVersion, int valueCount, long maxSize) {
        // No separator is added between the app cache directory and path, so any separator has to
        // come from path itself.
        String dir = context.getCacheDir().getAbsolutePath() + path;
        File file = new File(dir);
        // mkdir creates only the last level and its result is ignored; the exists test below
        // decides whether a store is built.
        if (!file.exists()) {
            file.mkdir();
        }
        // If the directory could not be made, the matching field stays null, which later calls
        // treat as a missing store.
        if (file.exists()) {
            try {
                if (cacheType == 1) {
                    mainCache = DiskLruCache.a(file, appVersion, valueCount, maxSize);
                } else if (cacheType == 2) {
                    secondCache = DiskLruCache.a(file, appVersion, valueCount, maxSize);
                } else if (cacheType == 3) {
                    thirdCache = DiskLruCache.a(file, appVersion, valueCount, maxSize);
                } else if (cacheType == 4) {
                    cacheDir = file;
                    // Bounded index of plain-directory files whose capacity is the maxSize passed
                    // in, 50 from init.
                    pathIndex = new LruCache<String, String>((int) maxSize) {
                        @Override
                        public void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
                            LogUtil.log(getTag(), key + StringDecoder.decodeString(new byte[]{}, 148) + oldValue
                                    + StringDecoder2.decodeString(new byte[]{}, 232) + newValue);
                            // evicted is true only when capacity pushes an entry out; a put that
                            // replaces a key's path also calls this hook but leaves the old file
                            // on disk.
                            if (evicted) {
                                FileUtils2.deleteAsync(oldValue);
                            }
                        }
                    };
                    // Seeds the index from files already on disk so their paths stay known across
                    // restarts; when there are more files than capacity, the ones put first are
                    // evicted and deleted, and listFiles gives no set order.
                    File[] fileArray = file.listFiles();
                    for (File value : fileArray) {
                        pathIndex.put(value.getName(), value.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                LogUtil.log(logTag,
                        StringDecoder.decodeString(new byte[]{}, 42) + e.getMessage());
            } catch (Exception e) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 200) + e.getMessage());
            }
        }
    }

    /**
     * Reports {width, height} of the main-store image for filePath by decoding bounds only.
     * Returns null for an empty path, a missing store, a cache miss or an exception.
     */
    public int[] getImageSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int[] imageSize = null;

        if (mainCache == null) {
            LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 119));
            return null;
        }

        InputStream is = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            String fileName = hashKey(filePath);
            snapshot = mainCache.b(fileName);
            // A miss returns here before any stream is opened, so there is nothing to close.
            if (snapshot == null) {
                return null;
            }

            is = snapshot.a(0);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeStream fill outWidth and outHeight without allocating
            // pixels; if the stream does not decode, BitmapFactory sets them to -1 and that pair
            // is returned as is.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            imageSize = new int[]{options.outWidth, options.outHeight};
        } catch (Exception e) {
            LogUtil.log(logTag,
                    StringDecoder.decodeString(new byte[]{}, 55) + e.getMessage());
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 138) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 190) + ex.getMessage());
                }
            }
            return null;
        } catch (Throwable t) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 91) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 209) + ex.getMessage());
                }
            }
            throw t;
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 45) + e.getMessage());
            }
        }
        if (snapshot != null) {
            try {
                snapshot.close();
            } catch (Exception e) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 2) + e.getMessage());
            }
        }

        return imageSize;
    }


    /**
     * Returns the count from available() on the main-store entry's stream, or -1 for an empty key,
     * a missing store, a cache miss, a null stream or an exception.
     */
    public int getSize(String key) {
        if (!TextUtils.isEmpty(key)) {
            DiskLruCache.Snapshot snapshot = null;
            InputStream is = null;
            try {
                if (mainCache != null) {
                    snapshot = mainCache.b(hashKey(key));
                    if (snapshot != null) {
                        is = snapshot.a(0);

                        if (is != null) {
                            // The size is read before the stream and snapshot are closed, and the
                            // early return skips the cleanup below because it has already run.
                            int size = is.available();
                            try {
                                IoUtils.closeQuietly(is, snapshot);
                            } catch (Exception e) {
                                LogUtil.logError(logTag,
                                        StringDecoder.decodeString(new byte[]{}, 157) + e.getMessage());
                            }
                            return size;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(logTag,
                        StringDecoder.decodeString(new byte[]{}, 236) + e.getMessage());
                try {
                    IoUtils.closeQuietly(is, snapshot);
                } catch (Exception ex) {
                    LogUtil.logError(logTag,
                            StringDecoder2.decodeString(new byte[]{}, 215) + ex.getMessage());
                }
                return -1;
            } catch (Throwable t) {
                try {
                    IoUtils.closeQuietly(is, snapshot);
                } catch (Exception ex) {
                    LogUtil.logError(logTag,
                            StringDecoder2.decodeString(new byte[]{}, 16) + ex.getMessage());
                }
                throw t;
            }
            try {
                IoUtils.closeQuietly(is, snapshot);
            } catch (Exception e) {
                LogUtil.logError(logTag,
                        StringDecoder.decodeString(new byte[]{}, 132) + e.getMessage());
            }
        }
        return -1;
    }

    public boolean putSecondCache(String url, InputStream is) {
        return writeEntry(secondCache, url, is);
    }

    /**
     * Copies is into cache under the URL's hash and returns true only after the copy finished and
     * editor.b() ran. A null editor yields false with nothing written. The buffered wrappers are
     * closed on every path, and closing the BufferedInputStream also closes the caller's is.
     */
    public boolean writeEntry(DiskLruCache cache, String url, InputStream is) {

        //check cache
        if (cache == null) {

            LogUtil.log(logTag,
                    StringDecoder2.decodeString(new byte[]{}, 125));
            return false;
        }

        String fileName = hashKey(url);
        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        InputStream inputStream = null;
        boolean result = false;

        try {
            editor = cache.a(fileName);
            if (editor == null) {
                result = false;
            } else {
                // Both sides use 8192-byte buffers, so the byte-at-a-time loop below does not
                // reach the underlying streams for every byte.
                os = new BufferedOutputStream(editor.a(0), 8192);
                inputStream = new BufferedInputStream(is, 8192);
                int b;
                while ((b = inputStream.read()) != -1) {
                    os.write(b);
                }
                // Flushing before editor.b() pushes the last partial buffer into the editor stream
                // first; without it up to 8191 trailing bytes could be left behind.
                os.flush();
                editor.b();
                result = true;
            }
            // cache.d() runs after both the success branch and the null-editor branch, but is
            // skipped when an exception jumps to a catch.
            cache.d();
        } catch (IOException e) {
            LogUtil.log(logTag,
                    StringDecoder.decodeString(new byte[]{}, 116) + e.getMessage());
            // After an IOException an open editor gets editor.a() before the streams are closed.
            if (editor != null) {
                try {
                    editor.a();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 224) + e.getMessage());
                }
            }
            try {
                IoUtils.closeQuietly(os);
                IoUtils.closeQuietly(inputStream);
            } catch (Exception ex) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 229) + ex.getMessage());
            }
            return result;
        } catch (Exception e) {
            LogUtil.log(logTag,
                    StringDecoder2.decodeString(new byte[]{}, 138) + e.getMessage());
            try {
                IoUtils.closeQuietly(os);
                IoUtils.closeQuietly(inputStream);
            } catch (Exception ex) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 227) + ex.getMessage());
            }
            return result;
        } catch (Throwable t) {
            try {
                IoUtils.closeQuietly(os);
                IoUtils.closeQuietly(inputStream);
            } catch (Exception ex) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 124) + ex.getMessage());
            }
            throw t;
        }
        try {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(inputStream);
        } catch (Exception e) {
            LogUtil.log(logTag,
                    StringDecoder2.decodeString(new byte[]{}, 123) + e.getMessage());
        }
        return result;
    }

    /**
     * Builds a third-store path only after containsThird finds the entry: app cache directory, two
     * decoded segments, the URL hash, then a decoded suffix. Returns an empty string on a miss or
     * an exception.
     */
    public String getThirdCachePath(Context context, String url) {
        String path = "";
        if (containsThird(url)) {
            try {
                path = context.getCacheDir().getAbsolutePath() +
                        StringDecoder.decodeString(new byte[]{}, 146) +
                        StringDecoder2.decodeString(new byte[]{}, 58) +
                        hashKey(url) +
                        StringDecoder2.decodeString(new byte[]{}, 162);
            } catch (Exception e) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 178) + e.getMessage());
            }
        }
        return path;
    }

    /**
     * Tells whether cache holds an entry for url; the snapshot is opened only to test it for null
     * and is closed in finally whenever one was returned.
     */
    public boolean containsEntry(DiskLruCache cache, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        //check cache
        if (cache == null) {
            LogUtil.log(logTag,
                    StringDecoder2.decodeString(new byte[]{}, 151));
            return false;
        }

        DiskLruCache.Snapshot snapshot = null;

        try {
            String fileName = hashKey(url);
            // hashKey gives an empty name only for empty input, already ruled out above, but the
            // check keeps an empty name from reaching the store.
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            snapshot = cache.b(fileName);
            if (snapshot != null) {
                return true;
            }
        } catch (IOException e) {
            LogUtil.log(logTag,
                    StringDecoder2.decodeString(new byte[]{}, 145) + e.getMessage());
            return false;
        } catch (Exception e) {
            LogUtil.log(logTag,
                    StringDecoder.decodeString(new byte[]{}, 54) + e.getMessage());
            return false;
        } finally {
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception e) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 183) + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Returns the URLs that have no main-store entry, keeping input order and duplicates. A null
     * or empty input gives null rather than an empty list, so callers must check for null.
     */
    public ArrayList<String> filterUncached(ArrayList<String> originUrls) {
        ArrayList<String> needRequestUrls = null;
        if (originUrls != null && !originUrls.isEmpty()) {
            needRequestUrls = new ArrayList<>();
            for (String url : originUrls) {
                if (!containsMain(url)) {
                    needRequestUrls.add(url);
                }
            }
        }
        return needRequestUrls;
    }

    /**
     * Decodes the full main-store entry for fileName into a Bitmap. Gives null for an empty name,
     * a missing store, a cache miss, an undecodable stream or an exception; stream and snapshot
     * are closed on every path.
     */
    public Bitmap decodeBitmap(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        if (mainCache == null) {
            LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 138));
            return null;
        }

        Bitmap bitmap = null;
        InputStream is = null;
        DiskLruCache.Snapshot snapshot = null;

        try {
            String hashKey = hashKey(fileName);
            snapshot = mainCache.b(hashKey);
            if (snapshot != null) {
                is = snapshot.a(0);
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 177) + e.getMessage());
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 126) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder.decodeString(new byte[]{}, 7) + ex.getMessage());
                }
            }
            return bitmap;
        } catch (Throwable t) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 179) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 144) + ex.getMessage());
                }
            }
            throw t;
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.log(logTag, StringDecoder.decodeString(new byte[]{}, 209) + e.getMessage());
            }
        }
        if (snapshot != null) {
            try {
                snapshot.close();
            } catch (Exception e) {
                LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 90) + e.getMessage());
            }
        }

        return bitmap;
    }

    /**
     * Computes a BitmapFactory inSampleSize that shrinks the cached image toward imageWidth ×
     * imageHeight. Returns 1 when the name is empty, both targets are 0, the store or entry is
     * missing, or anything throws.
     */
    public int getSampleSize(String fileName, float imageWidth, float imageHeight) {
        if (TextUtils.isEmpty(fileName) || (imageWidth == 0 && imageHeight == 0)) {
            return 1;
        }

        if (mainCache == null) {
            LogUtil.log(logTag,
                    StringDecoder.decodeString(new byte[]{}, 225));
            return 1;
        }

        int inSampleSize = 1;
        InputStream is = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            String hashKey = hashKey(fileName);
            snapshot = mainCache.b(hashKey);
            if (snapshot != null) {
                is = snapshot.a(0);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                // A zero target on one side gives a factor of 1 for that side. Example: a 1000×800
                // image with targets 300 and 400 gives floor(3.33) = 3 and floor(2.0) = 2.
                int generateWidth = imageWidth == 0 ? 1 : (int) Math.floor(options.outWidth / imageWidth);
                int generateHeight = imageHeight == 0 ? 1 : (int) Math.floor(options.outHeight / imageHeight);
                // The smaller factor wins so neither side ends up below its target: 3 and 2 give
                // 2. A target larger than the image gives 0, which the check below turns into 1.
                inSampleSize = Math.min(generateWidth, generateHeight);
            }
        } catch (Exception e) {
            LogUtil.log(logTag,
                    StringDecoder2.decodeString(new byte[]{}, 195) + e.getMessage());
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 70) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 97) + ex.getMessage());
                }
            }
            return 1;
        } catch (Throwable t) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder2.decodeString(new byte[]{}, 215) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag,
                            StringDecoder2.decodeString(new byte[]{}, 29) + ex.getMessage());
                }
            }
            throw t;
        }
        // Only factors above 1 are returned as computed; 0 and 1 both become 1, since
        // BitmapFactory treats values up to 1 as no scaling.
        if (inSampleSize > 1) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogUtil.log(logTag,
                            StringDecoder.decodeString(new byte[]{}, 250) + e.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception e) {
                    LogUtil.log(logTag,
                            StringDecoder2.decodeString(new byte[]{}, 22) + e.getMessage());
                }
            }
            return inSampleSize;
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.log(logTag,
                        StringDecoder.decodeString(new byte[]{}, 138) + e.getMessage());
            }
        }
        if (snapshot != null) {
            try {
                snapshot.close();
            } catch (Exception e) {
                LogUtil.log(logTag,
                        StringDecoder.decodeString(new byte[]{}, 13) + e.getMessage());
            }
        }
        return 1;
    }

    /**
     * Decodes the main-store entry for fileName, subsampling when inSampleSize is above 1; 2 gives
     * half the width and height, a quarter of the pixels. Failure cases and cleanup match
     * decodeBitmap.
     */
    public Bitmap getBitmap(String fileName, int inSampleSize) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        if (mainCache == null) {
            LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 82));
            return null;
        }

        Bitmap bitmap = null;
        InputStream is = null;
        DiskLruCache.Snapshot snapshot = null;

        try {
            String hashKey = hashKey(fileName);
            snapshot = mainCache.b(hashKey);
            if (snapshot != null) {
                BitmapFactory.Options options;
                // An inSampleSize of 1 or less decodes at full size without options.
                if (inSampleSize > 1) {
                    is = snapshot.a(0);
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = inSampleSize;
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                } else {
                    is = snapshot.a(0);
                    bitmap = BitmapFactory.decodeStream(is);
                }
            }
        } catch (Exception e) {
            LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 189) + e.getMessage());
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 8) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 1) + ex.getMessage());
                }
            }
            return bitmap;
        } catch (Throwable t) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 103) + ex.getMessage());
                }
            }
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception ex) {
                    LogUtil.log(logTag, StringDecoder.decodeString(new byte[]{}, 21) + ex.getMessage());
                }
            }
            throw t;
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 133) + e.getMessage());
            }
        }
        if (snapshot != null) {
            try {
                snapshot.close();
            } catch (Exception e) {
                LogUtil.log(logTag, StringDecoder2.decodeString(new byte[]{}, 127) + e.getMessage());
            }
        }

        return bitmap;
    }


    /**
     * Same branching as loadAsync written the other way round: the task is queued when the URL is
     * non-empty and mainCache exists, or when there is no callback; otherwise the callback gets a
     * null result at once.
     */
    public void readAsync(String url, int requestWidth, LoadCallback callback) {
        boolean isCache = (!TextUtils.isEmpty(url) && mainCache != null) || (callback == null);
        if (isCache) {
            TaskExecutor.execute(new ImageLoadTask(url, requestWidth, callback));
        } else {
            callback.onResult(url,null);
        }
    }

    /**
     * Lowercase hex, two characters per byte. Masking with 0xFF turns a negative byte such as -1
     * into 255, giving "ff"; a single-digit value such as 10 gives "a" and gets a leading '0' to
     * become "0a".
     */
    private String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    /**
     * Works like getThirdCachePath but for the second store and its own decoded segments; returns
     * an empty string when containsSecond is false or building the path throws.
     */
    public String getSecondCachePath(Context context, String url) {
        String path = "";
        if (containsSecond(url)) {
            try {
                path = context.getCacheDir().getAbsolutePath() +
                        StringDecoder2.decodeString(new byte[]{}, 181) +
                        StringDecoder2.decodeString(new byte[]{}, 163) +
                        hashKey(url) +
                        StringDecoder.decodeString(new byte[]{}, 14);
            } catch (Exception e) {
                LogUtil.log(logTag,
                        StringDecoder2.decodeString(new byte[]{}, 57) + e.getMessage());
            }
        }
        return path;
    }

}
