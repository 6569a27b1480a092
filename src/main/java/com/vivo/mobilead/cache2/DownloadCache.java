/*
 * Keeps a local cache of downloaded ad files. It maps a URL to a cache path by Base64-encoding the
 * URL into a file name, checks whether a cached file has the expected size, and finds, pauses,
 * cancels or deletes entries through the download manager singleton. Both clean methods follow one
 * pattern: query all downloads, cancel and delete the head entries until at most five remain, then
 * scan the cache directory and delete files that no kept download uses. Below API 24 the cache
 * root moves from the app cache directory to external storage. Every method swallows exceptions,
 * so a failure ends the method silently instead of throwing.
 */
package com.vivo.mobilead.cache2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.manager.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadCache {

    /**
     * Returns an empty string for a null context or an empty URL. Otherwise the path is the app
     * cache directory, a segment from StringDecoder, and the encoded file name. Below API 24 it is
     * replaced by an external-storage path with the same file name, and the internal path stays if
     * that lookup throws. The same URL always yields the same path, which isCacheComplete and
     * deleteCache rely on.
     */
    public static String getCachePath(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return "";
        }
        String cachePath = context.getCacheDir() + StringDecoder.decodeString(new byte[]{}, 26) + encodeFileName(url);
        if (Build.VERSION.SDK_INT < 24) {
            try {
                cachePath = Environment.getExternalStorageDirectory().getPath() + StringDecoder2.decodeString(new byte[]{}, 96) + StringDecoder2.decodeString(new byte[]{}, 221) + encodeFileName(url);
            } catch (Exception e) {

            }
        }
        return cachePath;
    }

    /**
     * Queries every download with no filter and pauses each one by id. A null or empty result does
     * nothing, and an exception from the manager ends the loop at the failing entry.
     */
    public static void pauseAllDownloads() {
        try {
            List<DownloadInfo> cacheInfoList =
                    DownloadManager.getInstance().queryDownloads(null, null, null);
            if (cacheInfoList != null && cacheInfoList.size() > 0) {
                for (DownloadInfo downloadInfo : cacheInfoList) {
                    DownloadManager.getInstance().pause(downloadInfo.getId());
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Builds the file name from the NO_WRAP Base64 of the URL's default-charset bytes, turned back
     * into text with a charset named by StringDecoder. NO_WRAP omits line breaks. If anything
     * throws, for example a NullPointerException for a null url, the fallback value assigned first
     * is returned instead.
     */
    public static String encodeFileName(String url) {
        String encodeStr = StringDecoder2.decodeString(new byte[]{}, 21);
        try {
            encodeStr = new String(Base64.encode(url.getBytes(), Base64.NO_WRAP), StringDecoder.decodeString(new byte[]{}, 207));
            // The suffix is appended only when encoding succeeded.
            encodeStr += StringDecoder.decodeString(new byte[]{}, 125);
        } catch (Exception ignore) {
        }
        return encodeStr;
    }

    /**
     * currentIds collects the file names of the downloads that are kept. The directory pass below
     * skips any path found in that list, so a tracked download is not removed from disk.
     */
    public static void cleanDownloadCache() {
        try {
            List<String> currentIds = new ArrayList<>();
            List<DownloadInfo> cacheInfoList =
                    DownloadManager.getInstance().queryDownloads(null, null, null);
            if (cacheInfoList != null && cacheInfoList.size() > 0) {
                for (DownloadInfo downloadInfo : cacheInfoList) {
                    currentIds.add(downloadInfo.getFileName());
                }
                // keep at most 5 downloads, dropping the oldest ones
                while (cacheInfoList.size() > 5) {
                    // remove(0) takes the first entry of the query result, which the comment above
                    // treats as the oldest. The list shrinks on each pass, so with 8 downloads
                    // three are cancelled and deleted.
                    DownloadInfo downloadInfo = cacheInfoList.remove(0);
                    DownloadManager.getInstance().cancel(downloadInfo.getId());
                    deleteFile(downloadInfo.getFileName());
                    // Also deletes the second file tied to the download: its file name plus
                    // another suffix.
                    deleteFile(downloadInfo.getFileName() + StringDecoder2.decodeString(new byte[]{}, 96));
                    // Drops the name from currentIds so it no longer protects a file in the
                    // directory scan.
                    currentIds.remove(downloadInfo.getFileName());
                }
            }
            Context context = AppManager.getInstance().getContext();
            if (context != null) {

                // Chooses the scan directory the same way getCachePath chooses its root: the app
                // cache directory, or external storage below API 24.
                File file = new File(context.getCacheDir() + StringDecoder2.decodeString(new byte[]{}, 192));
                if (Build.VERSION.SDK_INT < 24) {
                    try {
                        file = new File(Environment.getExternalStorageDirectory().getPath() + StringDecoder2.decodeString(new byte[]{}, 181) + StringDecoder2.decodeString(new byte[]{}, 187));
                    } catch (Exception ignore) {

                    }
                }
                // listFiles returns null when the path is not a readable directory, and the check
                // below then skips the whole scan.
                File[] files = file.listFiles();
                List<String> suffixFiles = new ArrayList<>();
                List<String> otherFiles = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        String filePath = f.getPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            // Paths are split by whether they end with a given suffix, and each
                            // group is trimmed to five separately.
                            if (filePath.endsWith(StringDecoder2.decodeString(new byte[]{}, 121))) {
                                suffixFiles.add(filePath);
                            } else {
                                otherFiles.add(filePath);
                            }
                        }
                    }

                    int maxSize = suffixFiles.size();
                    // Runs while more than five suffixed files remain and at most maxSize - 1
                    // times, so it ends even when the head entry is kept. Each pass strips the
                    // suffix from the head path and deletes that file only if no kept download
                    // uses the name. For example, 7 suffixed files allow at most 6 passes.
                    for (int index = 1; suffixFiles.size() > 5 && index < maxSize; index++) {
                        String fileName = suffixFiles.get(0).replace(StringDecoder.decodeString(new byte[]{}, 201), "");
                        if (!currentIds.contains(fileName)) {
                            File oFile = new File(fileName);
                            oFile.delete();
                            suffixFiles.remove(fileName);
                        }
                    }
                    int num = otherFiles.size();
                    // Uses the same bound for the other files: 8 entries give num 8 and at most 7
                    // passes, stopping once five remain. Here the head path is compared against
                    // currentIds unchanged.
                    for (int index = 1; otherFiles.size() > 5 && index < num; index++) {
                        String fileName = otherFiles.get(0);
                        if (!currentIds.contains(fileName)) {
                            File oFile = new File(fileName);
                            oFile.delete();
                            otherFiles.remove(fileName);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Converts the length to KB by integer division and accepts it only if it lies strictly within
     * 10 KB of fileSize, which must also be in KB. For example, fileSize 500 accepts 491 to 509,
     * and a 509,900-byte file gives 497 and passes. A missing file fails the exists check.
     */
    public static boolean isCacheComplete(Context context, String url, long fileSize) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String cachePath = getCachePath(context, url);
        File file = new File(cachePath);
        long needFileSize = file.length() / 1024;
        // sizes are compared in KB with a tolerance of 10 KB
        if (file.exists()
                && needFileSize > fileSize - 10
                && needFileSize < fileSize + 10) {
            return true;
        }
        return false;
    }

    /**
     * Ignores empty paths. File.delete returns false rather than throwing when the file is absent,
     * and that result is not checked.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * Performs the same two-stage trim as cleanDownloadCache. The first pass differs: it also
     * cancels and deletes every download last modified more than 48 hours ago, and only younger
     * downloads enter currentIds.
     */
    public static void cleanExpiredCache() {
        try {
            List<String> currentIds = new ArrayList<>();
            List<DownloadInfo> cacheInfoList =
                    DownloadManager.getInstance().queryDownloads(null, null, null);
            if (cacheInfoList != null && cacheInfoList.size() > 0) {
                for (DownloadInfo downloadInfo : cacheInfoList) {
                    long enqueueTime = downloadInfo.getLastMod();
                    // downloads older than 48 hours are removed
                    if (System.currentTimeMillis() - enqueueTime > 48 * 60 * 60 * 1000) {
                        DownloadManager.getInstance().cancel(downloadInfo.getId());
                        deleteFile(downloadInfo.getFileName());
                        deleteFile(downloadInfo.getFileName() + StringDecoder.decodeString(new byte[]{}, 23));
                    } else {
                        currentIds.add(downloadInfo.getFileName());
                    }
                }
                // Expired entries are still in cacheInfoList, so they count toward the five. A
                // download removed here may already have been cancelled above.
                while (cacheInfoList.size() > 5) {
                    DownloadInfo downloadInfo = cacheInfoList.remove(0);
                    DownloadManager.getInstance().cancel(downloadInfo.getId());
                    deleteFile(downloadInfo.getFileName());
                    deleteFile(downloadInfo.getFileName() + StringDecoder.decodeString(new byte[]{}, 95));
                    currentIds.remove(downloadInfo.getFileName());
                }
            }
            Context context = AppManager.getInstance().getContext();
            if (context != null) {

                File file = new File(context.getCacheDir() + StringDecoder2.decodeString(new byte[]{}, 77));
                if (Build.VERSION.SDK_INT < 24) {
                    try {
                        file = new File(Environment.getExternalStorageDirectory().getPath() + StringDecoder2.decodeString(new byte[]{}, 57) + StringDecoder2.decodeString(new byte[]{}, 81));
                    } catch (Exception ignore) {

                    }
                }
                File[] files = file.listFiles();
                List<String> suffixFiles = new ArrayList<>();
                List<String> otherFiles = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        String filePath = f.getPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            if (filePath.endsWith(StringDecoder.decodeString(new byte[]{}, 176))) {
                                suffixFiles.add(filePath);
                            } else {
                                otherFiles.add(filePath);
                            }
                        }
                    }

                    // Bounded as in cleanDownloadCache: at most maxSize - 1 passes while more than
                    // five suffixed files remain.
                    int maxSize = suffixFiles.size();
                    for (int index = 1; suffixFiles.size() > 5 && index < maxSize; index++) {
                        String fileName = suffixFiles.get(0).replace(StringDecoder2.decodeString(new byte[]{}, 187), "");
                        if (!currentIds.contains(fileName)) {
                            File oFile = new File(fileName);
                            oFile.delete();
                            suffixFiles.remove(fileName);
                        }
                    }
                    int num = otherFiles.size();
                    for (int index = 1; otherFiles.size() > 5 && index < num; index++) {
                        String fileName = otherFiles.get(0);
                        if (!currentIds.contains(fileName)) {
                            File oFile = new File(fileName);
                            oFile.delete();
                            otherFiles.remove(fileName);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Queries downloads filtered by hintUrl and returns the id of the first one whose hint equals
     * the encoded fileName, with or without an extra suffix. It returns -1 for an empty hintUrl,
     * for no match, and when the query throws.
     */
    public static long findDownloadId(String hintUrl, String fileName) {
        if (TextUtils.isEmpty(hintUrl)) {
            return -1;
        }
        try {
            List<DownloadInfo> cacheInfoList =
                    DownloadManager.getInstance().queryDownloads(null, new String[]{hintUrl}, null);
            if (cacheInfoList != null && cacheInfoList.size() > 0) {
                for (DownloadInfo downloadInfo : cacheInfoList) {
                    if (encodeFileName(fileName).equals(downloadInfo.getHint()) || (encodeFileName(fileName) + StringDecoder.decodeString(new byte[]{}, 117)).equals(downloadInfo.getHint())) {
                        return downloadInfo.getId();
                    }
                }
            }
        } catch (Exception e) {

        }

        return -1;
    }

    /**
     * Deletes only the file that getCachePath computes for url, and the download record itself is
     * left in place. A null context makes the path empty, and deleting it fails quietly.
     */
    public static void deleteCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String cachePath = getCachePath(AppManager.getInstance().getContext(), url);
            File file = new File(cachePath);
            file.delete();
        } catch (Exception e) {

        }
    }
}
