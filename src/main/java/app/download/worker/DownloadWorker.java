/*
 * A WorkManager worker that downloads one URL to a file, retrying and resuming as its input asks,
 * and reports each step as a ProgressEvent for the task's id. doWork reads the task and turns a
 * directory target into a file named after the URL. It then calls download once per attempt, and
 * the first success records the saved path in PrefsHelper under the URL and ends the work.
 * download opens the connection and asks for the rest of the file when part of it already exists.
 * It then streams into the file, posting progress and an optional notification only when the whole
 * percent changes.
 */
package app.download.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.cache.util.AppLogger;
import app.cache.util.PrefsHelper;
import app.notification.NotificationHelper;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads one file for CacheManager (WorkManager work): reads the task from its input (the names are the
 * ones CacheManager.enqueueTask writes), downloads the URL over HTTP into the save path, continuing a partial
 * file when resumable and trying again up to the retry count, shows the progress in a notification when asked,
 * and posts ProgressEvents (0 start, 1 progress, 2 done with the path, 3 failed) for the task's id.
 */
public class DownloadWorker extends Worker {

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The input names are decoded with StringDecoder and StringDecoder2. Missing values fall
        // back to the defaults passed here: id 0, no notification, one attempt and no resume.
        Data input = getInputData();
        String url = input.getString(StringDecoder2.decodeString(new byte[]{}, 130));
        String path = input.getString(StringDecoder.decodeString(new byte[]{}, 91));
        long id = input.getLong(StringDecoder2.decodeString(new byte[]{}, 188), 0);
        boolean notify = input.getBoolean(StringDecoder2.decodeString(new byte[]{}, 151), false);
        int retries = input.getInt(StringDecoder.decodeString(new byte[]{}, 8), 1);
        boolean resumable = input.getBoolean(StringDecoder2.decodeString(new byte[]{}, 216), false);
        // Posted before the checks, so a task without a URL still gets a start event, followed by
        // the failure.
        EventBus.getDefault().post(new ProgressEvent(id, 0, 0, url));
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            EventBus.getDefault().post(new ProgressEvent(id, 3, 0, "no url or path"));
            return Result.failure();
        }
        File target = new File(path);
        if (target.isDirectory()) {
            // A directory gets a file named by the URL's last path segment, or "download" when
            // there is none: ".../a/b.apk" into dir gives dir/b.apk.
            String name = android.net.Uri.parse(url).getLastPathSegment();
            target = new File(target, TextUtils.isEmpty(name) ? "download" : name);
        }
        IOException last = null;
        // A retry count of 0 or less still makes one attempt. With resume on, each new attempt
        // continues from the bytes the failed one wrote.
        for (int attempt = 0; attempt < Math.max(1, retries); attempt++) {
            try {
                download(url, target, resumable, id, notify);
                // The saved path is stored under the URL only after a complete download.
                PrefsHelper.putString2(StringDecoder2.decodeString(new byte[]{}, 29), url, target.getPath());
                EventBus.getDefault().post(new ProgressEvent(id, 2, 100, target.getPath()));
                return Result.success();
            } catch (IOException e) {
                last = e;
                AppLogger.logDebug("DownloadWorker", "attempt " + (attempt + 1) + " failed: " + e);
            }
        }
        // Only the last attempt's exception is reported.
        EventBus.getDefault().post(new ProgressEvent(id, 3, 0, String.valueOf(last)));
        return Result.failure();
    }

    private void download(String url, File target, boolean resumable, long id, boolean notify) throws IOException {
        // Resumes only when asked to and a file exists. A server that ignores Range answers 200,
        // and the file is then rewritten from the start.
        long have = resumable && target.exists() ? target.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (have > 0) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = connection.getResponseCode();
        // Any status other than 200 or 206 throws an IOException, so it counts as a failed attempt
        // and is retried.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        // For 206 the Content-Length covers only the rest, so the bytes on disk are added: 400
        // kept and 600 sent give a total of 1000, and the count starts at 400 (40%). An unknown
        // length on a 200 leaves the total at 0 or below, and the percent stays 0.
        long total = connection.getContentLengthLong() + (append ? have : 0);
        long done = append ? have : 0;
        int lastPercent = -1;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // lastPercent starts at -1, so the first chunk always reports. Since percent only
                // rises, an attempt sends at most about 101 events.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    EventBus.getDefault().post(new ProgressEvent(id, 1, percent, url));
                    if (notify) {
                        NotificationHelper.getInstance(getApplicationContext()).notifyProgress(url, target.getName(), percent);
                    }
                }
            }
        } finally {
            // try-with-resources closes both streams, and the connection is disconnected even when
            // reading or writing fails.
            connection.disconnect();
        }
    }

}
