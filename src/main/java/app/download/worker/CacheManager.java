/*
 * Tracks download tasks and runs each one as a one-time WorkManager job executed by
 * DownloadWorker. startDownload records per-URL resume and notification flags and fills in a
 * missing key, then enqueueTask builds the target file, derives a task id from a hash of the URL,
 * stores the task under that id and enqueues unique work named and tagged with the id. cancelTask
 * maps a URL back to its id and clears the state kept in all four maps, while progress events
 * arriving over EventBus are routed to callbacks. The maps live on a lazily created shared
 * instance that registers itself with EventBus when constructed.
 */
package app.download.worker;

import app.cache.util.AppLogger;
import app.cache.util.PrefsHelper;
import app.notification.NotificationHelper;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CacheManager {

    public Context context;
    /**
     * Tasks keyed by the id returned from enqueueTask.
     */
    public HashMap<Long, TaskInfo> tasks;
    /**
     * Keyed by URL rather than by id, as filled in startDownload and cleared in cancelTask.
     */
    public HashMap<String, Boolean> resumableFlags;
    public HashMap<String, Boolean> notifyFlags;
    /**
     * Progress listeners keyed by task id; cancelWork and cancelTask drop them.
     */
    public HashMap<Long, TaskCallback> callbacks;

    public static CacheManager instance;

    public CacheManager(Context context) {
        this.context = context;
        tasks = new HashMap<>();
        resumableFlags = new HashMap<>();
        notifyFlags = new HashMap<>();
        callbacks = new HashMap<>();
        // Registration is what lets onMessageEvent receive ProgressEvent posts; each constructed
        // instance registers.
        EventBus.getDefault().register(this);
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /**
     * getExternalCacheDir returns null when shared storage is unavailable, so the app's internal
     * cache directory is used instead; a fixed suffix is then appended.
     */
    public final String getCachePath(@NonNull Context context) {
        File externalDir = context.getExternalCacheDir();
        String path = (externalDir != null) ? externalDir.getPath() : context.getCacheDir().getPath();
        return path + StringDecoder2.decodeString(new byte[]{}, 196);
    }

    /**
     * The key is matched against task URLs, which is also how the flag maps are keyed.
     */
    public void cancelTask(String key) {
        try {
            // Id of the first task whose URL matches the key, or 0 if none does
            long key2 = 0;
            if (tasks != null) {
                Iterator<Long> it = tasks.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    long k = it.next();
                    String url = TaskInfo.getUrl(tasks.get(k));
                    if (!TextUtils.isEmpty(url) && key.equals(url)) {
                        key2 = k;
                        break;
                    }
                }
            }
            // Checked before the flag entry is removed further down, since that removal would
            // otherwise hide whether a notification was shown.
            if (notifyFlags != null && notifyFlags.containsKey(key) && notifyFlags.get(key).booleanValue()) {
                NotificationHelper.getInstance(context).cancelByKey(key);
            }
            // If no URL matched, the id is still 0, so work tagged "0" is cancelled and only
            // entries stored under id 0 are removed.
            WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(key2));
            if (callbacks != null && callbacks.containsKey(key2)) {
                callbacks.remove(key2);
            }
            if (tasks != null && tasks.containsKey(key2)) {
                tasks.remove(key2);
            }
            if (resumableFlags != null && resumableFlags.containsKey(key)) {
                resumableFlags.remove(key);
            }
            if (notifyFlags != null && notifyFlags.containsKey(key)) {
                notifyFlags.remove(key);
            }
        } catch (IllegalArgumentException ignored) {}
    }

    /**
     * Stops the job and its callback but leaves the tasks entry, which enqueueTask overwrites
     * right after calling this.
     */
    public final void cancelWork(long id) {
        WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(id));
        if (callbacks != null && callbacks.containsKey(id)) {
            callbacks.remove(id);
        }
    }

    public void addCallback(long id, TaskCallback callback) {
        callbacks.put(id, callback);
    }

    public final long enqueueTask(TaskInfo taskInfo) {
        String key = TaskInfo.getKey(taskInfo);
        String saveDir = TaskInfo.getSaveDir(taskInfo);
        String url = TaskInfo.getUrl(taskInfo);
        String fileName = "";
        // fileName stays empty unless the URL contains the first marker; it is then the text after
        // the last occurrence of the second marker, and replaceAll strips matches of the third
        // string, read as a regular expression.
        if (url.indexOf(StringDecoder2.decodeString(new byte[]{}, 188)) != -1) {
            fileName = url.substring(url.lastIndexOf(StringDecoder.decodeString(new byte[]{}, 106)) + 1);
        }
        if (fileName.contains(StringDecoder.decodeString(new byte[]{}, 255))) {
            fileName = fileName.replaceAll(StringDecoder2.decodeString(new byte[]{}, 46), "");
        }
        String fileName2 = fileName;
        AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 135), StringDecoder2.decodeString(new byte[]{}, 111) + fileName2);

        File saveFile;
        if (!TextUtils.isEmpty(saveDir)) {
            saveFile = new File(saveDir, fileName2);
        } else {
            saveFile = new File(getCachePath(context), fileName2);
        }
        if (!saveFile.exists()) {
            // Parent directories are created only when the file is absent; the mkdirs result is
            // not checked.
            saveFile.getParentFile().mkdirs();
        }

        // Task id is the URL hash truncated to int
        long id = (int) NotificationHelper.getInstance(context).hashBytes(url.getBytes());
        // Cancelling first matters because ExistingWorkPolicy.KEEP would otherwise keep pending or
        // running work under this name and silently drop the new request.
        if (tasks.containsKey(id)) {
            cancelWork(id);
        }
        tasks.put(id, taskInfo);

        // Everything the worker needs travels in this Data, so the worker must read it back under
        // the same keys; WorkManager rejects Data over its 10240-byte limit, so a large extra
        // string makes build throw.
        Data inputData = new Data.Builder()
                .putString(StringDecoder2.decodeString(new byte[]{}, 130), url)
                .putString(StringDecoder.decodeString(new byte[]{}, 91), saveFile.getPath())
                .putLong(StringDecoder2.decodeString(new byte[]{}, 188), id)
                .putBoolean(StringDecoder2.decodeString(new byte[]{}, 151), TaskInfo.isShowNotification(taskInfo))
                .putInt(StringDecoder2.decodeString(new byte[]{}, 10), TaskInfo.getThreadCount(taskInfo))
                .putInt(StringDecoder.decodeString(new byte[]{}, 8), TaskInfo.getMaxRetries(taskInfo))
                .putBoolean(StringDecoder2.decodeString(new byte[]{}, 216), TaskInfo.isResumable(taskInfo))
                .putString(StringDecoder.decodeString(new byte[]{}, 30), key)
                .putString(StringDecoder.decodeString(new byte[]{}, 115), TaskInfo.getExtra(taskInfo))
                .build();

        // The tag equals the unique work name, which is what cancelAllWorkByTag in both cancel
        // methods relies on.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(String.valueOf(id))
                .setInputData(inputData)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(String.valueOf(id), ExistingWorkPolicy.KEEP, request);

        // Only the most recent id is kept; each enqueue overwrites the previous value.
        PrefsHelper.putString2(StringDecoder2.decodeString(new byte[]{}, 156), StringDecoder2.decodeString(new byte[]{}, 153), String.valueOf(id));
        return id;
    }

    /**
     * Delivered on the main thread; events with no matching registered callback are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ProgressEvent event) {
        if (event != null) {
            TaskCallback callback = callbacks.get(event.getTotalBytes());
            if (callback != null) {
                callback.onProgress(event);
            }
        }
    }

    /**
     * Returns 0 for a null task. Flags for a URL already present are overwritten, and a missing or
     * empty key becomes the current time in milliseconds, such as "1700000000000", before the task
     * is enqueued.
     */
    public long startDownload(TaskInfo taskInfo) {
        long taskId = 0;
        if (taskInfo != null) {
            String url = TaskInfo.getUrl(taskInfo);
            resumableFlags.put(url, TaskInfo.isResumable(taskInfo));
            notifyFlags.put(url, TaskInfo.isShowNotification(taskInfo));
            if (TextUtils.isEmpty(TaskInfo.getKey(taskInfo))) {
                taskInfo.setKey(String.valueOf(System.currentTimeMillis()));
            }
            taskId = enqueueTask(taskInfo);
        }
        return taskId;
    }

    /**
     * Registered per task id through addCallback and invoked on the main thread.
     */
    public interface TaskCallback {
        void onProgress(ProgressEvent event);
    }

    /**
     * Settings for one download, filled through chained setters that each return this; an empty
     * saveDir makes enqueueTask fall back to getCachePath, and thread count and retries both
     * default to 1.
     */
    public static class TaskInfo {
        public String url;
        public boolean resumable;
        public String saveDir = "";
        public int threadCount = 1;
        public int maxRetries = 1;
        public boolean showNotification;
        public String key;
        public String extra = "";
        public String title;
        public String summary;
        public String checksum;
        public int latestVersion;
        public int minVersion;
        public boolean allowMobile = true;

        public TaskInfo(String url) {
            this.url = url;
        }

        /**
         * The static accessors take the task as an argument and read its field directly.
         */
        public static boolean isResumable(TaskInfo taskInfo) {
            return taskInfo.resumable;
        }

        public static String getSaveDir(TaskInfo taskInfo) {
            return taskInfo.saveDir;
        }

        public static boolean isShowNotification(TaskInfo taskInfo) {
            return taskInfo.showNotification;
        }

        public static String getKey(TaskInfo taskInfo) {
            return taskInfo.key;
        }

        public static String getUrl(TaskInfo taskInfo) {
            return taskInfo.url;
        }

        public static int getThreadCount(TaskInfo taskInfo) {
            return taskInfo.threadCount;
        }

        public static String getExtra(TaskInfo taskInfo) {
            return taskInfo.extra;
        }

        public static int getMaxRetries(TaskInfo taskInfo) {
            return taskInfo.maxRetries;
        }

        public TaskInfo setKey(String key) {
            this.key = key;
            return this;
        }

        public TaskInfo setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public TaskInfo setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public TaskInfo setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public TaskInfo setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public TaskInfo setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public TaskInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public TaskInfo setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public TaskInfo setChecksum(String checksum) {
            this.checksum = checksum;
            return this;
        }

        public TaskInfo setLatestVersion(int latestVersion) {
            this.latestVersion = latestVersion;
            return this;
        }

        public TaskInfo setMinVersion(int minVersion) {
            this.minVersion = minVersion;
            return this;
        }

        public TaskInfo setAllowMobile(boolean allowMobile) {
            this.allowMobile = allowMobile;
            return this;
        }
    }
}
