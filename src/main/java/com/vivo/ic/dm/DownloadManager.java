/*
 * Runs downloads on a two-thread pool and keeps their state in a SQLite table, which every method
 * rereads through find. start inserts a pending row, stores the file path and schedules a task.
 * The task claims the id in the running map, streams the body to the file and writes the outcome.
 * pause and cancel change the map entry, which the copy loop checks between reads, and update or
 * delete the row; resume puts the row back to pending and schedules it again. init must run first,
 * since every table access goes through helper().
 */
package com.vivo.ic.dm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background into the app's cache directory and keeps each download in a table
 * ({@link Downloads.Impl}): start one from its column values, pause, resume (continuing where it stopped
 * when the server allows ranges) or cancel it by id, and query the table.
 */
public class DownloadManager {

    private static final String DATABASE_NAME = "downloads.db";
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * At most two downloads transfer at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Values stored in the running map; the copy loop continues only while its entry is RUN.
     */
    private static final int RUN = 0;
    private static final int PAUSE = 1;
    private static final int CANCEL = 2;

    /** The running downloads by id, each with what it was last asked to do: run, pause or cancel. */
    private final Map<Long, Integer> running = new ConcurrentHashMap<>();
    private Context context;
    private SQLiteOpenHelper helper;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null context, or the same application context again, leaves everything as it is; a
     * different one replaces the database helper.
     */
    public synchronized void init(Context context) {
        Context appContext = context == null || context.getApplicationContext() == null ? context
                : context.getApplicationContext();
        if (appContext == null || appContext == this.context) {
            return;
        }
        this.context = appContext;
        // Version 1 with an empty onUpgrade: onCreate builds the table once, the first time the
        // database is opened.
        helper = new SQLiteOpenHelper(this.context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + Downloads.Impl.TABLE + " ("
                        + Downloads.Impl._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Downloads.Impl.COLUMN_URI + " TEXT, "
                        + Downloads.Impl.COLUMN_FILE_NAME_HINT + " TEXT, "
                        + Downloads.Impl._DATA + " TEXT, "
                        + Downloads.Impl.COLUMN_STATUS + " INTEGER, "
                        + Downloads.Impl.COLUMN_LAST_MODIFICATION + " INTEGER, "
                        + Downloads.Impl.COLUMN_TOTAL_BYTES + " INTEGER, "
                        + Downloads.Impl.COLUMN_CURRENT_BYTES + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public boolean isInit() {
        return helper != null;
    }

    /**
     * Every table access goes through here, so calling any method before init throws
     * IllegalStateException.
     */
    private SQLiteOpenHelper helper() {
        if (helper == null) {
            throw new IllegalStateException("DownloadManager is not initialized");
        }
        return helper;
    }

    /**
     * Adds a download and starts it.
     *
     * @return its id, or -1 when the values name no {@link Downloads.Impl#COLUMN_URI}
     */
    public long start(ContentValues values) {
        String uri = values == null ? null : values.getAsString(Downloads.Impl.COLUMN_URI);
        if (TextUtils.isEmpty(uri)) {
            return -1;
        }
        String hint = values.getAsString(Downloads.Impl.COLUMN_FILE_NAME_HINT);
        ContentValues row = new ContentValues();
        row.put(Downloads.Impl.COLUMN_URI, uri);
        row.put(Downloads.Impl.COLUMN_FILE_NAME_HINT, hint);
        row.put(Downloads.Impl.COLUMN_STATUS, Downloads.Impl.STATUS_PENDING);
        row.put(Downloads.Impl.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        row.put(Downloads.Impl.COLUMN_TOTAL_BYTES, -1L);
        row.put(Downloads.Impl.COLUMN_CURRENT_BYTES, 0L);
        long id = helper().getWritableDatabase().insert(Downloads.Impl.TABLE, null, row);
        // Example: with no hint and row id 7, the file is download-7 in the cache directory; the
        // path needs the id, so it is written by a second update after the insert.
        String name = TextUtils.isEmpty(hint) ? "download-" + id : hint;
        ContentValues data = new ContentValues();
        data.put(Downloads.Impl._DATA, new File(context.getCacheDir(), name).getAbsolutePath());
        update(id, data);
        // Scheduled after the path is stored, since download() reads the path from the row.
        schedule(id);
        return id;
    }

    public void pause(long id) {
        DownloadInfo info = find(id);
        // Only a pending or running download (190 to 192) can be paused.
        if (info == null || !Downloads.Impl.isDownloading(info.getStatus())) {
            return;
        }
        // replace does nothing when no task holds the id, as for a download still queued; that
        // task then finds the paused status in download() and returns.
        running.replace(id, PAUSE);
        setStatus(id, Downloads.Impl.STATUS_PAUSED_BY_APP);
    }

    public void resume(long id) {
        DownloadInfo info = find(id);
        if (info == null || !Downloads.Impl.isStatusPause(info.getStatus())) {
            return;
        }
        // Set back to pending before scheduling, since download() starts only pending rows.
        setStatus(id, Downloads.Impl.STATUS_PENDING);
        schedule(id);
    }

    public void cancel(long id) {
        DownloadInfo info = find(id);
        if (info == null) {
            return;
        }
        // Tells a running copy loop to stop; that task then deletes the partial file, and with the
        // row gone no status is written.
        running.replace(id, CANCEL);
        helper().getWritableDatabase().delete(Downloads.Impl.TABLE, Downloads.Impl._ID + "=?",
                new String[]{String.valueOf(id)});
        // The file is removed here too, which covers downloads that were not running.
        if (!TextUtils.isEmpty(info.getFileName())) {
            new File(info.getFileName()).delete();
        }
    }

    /** The downloads that match the selection, in the given order (SQLite WHERE and ORDER BY terms). */
    public List<DownloadInfo> queryDownloads(String selection, String[] selectionArgs, String sortOrder) {
        List<DownloadInfo> downloads = new ArrayList<>();
        Cursor cursor = helper().getReadableDatabase().query(Downloads.Impl.TABLE, null, selection, selectionArgs,
                null, null, sortOrder);
        try {
            while (cursor.moveToNext()) {
                downloads.add(new DownloadInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return downloads;
    }

    private DownloadInfo find(long id) {
        List<DownloadInfo> found = queryDownloads(Downloads.Impl._ID + "=?", new String[]{String.valueOf(id)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    private void update(long id, ContentValues values) {
        values.put(Downloads.Impl.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        helper().getWritableDatabase().update(Downloads.Impl.TABLE, values, Downloads.Impl._ID + "=?",
                new String[]{String.valueOf(id)});
    }

    private void setStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put(Downloads.Impl.COLUMN_STATUS, status);
        update(id, values);
    }

    private void schedule(final long id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id);
            }
        });
    }

    /**
     * Runs on a pool thread. Once the id is claimed, every exit goes through the finally block,
     * which frees the id and starts the download again if it was resumed in the meantime.
     */
    private void download(long id) {
        DownloadInfo info = find(id);
        // A row paused, cancelled or finished before the task ran is left alone.
        if (info == null || info.getStatus() != Downloads.Impl.STATUS_PENDING) {
            return;
        }
        if (running.putIfAbsent(id, RUN) != null) {
            // An earlier run is still ending; it starts this one again when it has left.
            return;
        }
        setStatus(id, Downloads.Impl.STATUS_RUNNING);
        File file = new File(info.getFileName());
        // Bytes already on disk from an earlier run; when this is nonzero, only the rest is
        // requested as a range.
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUri()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // A 4xx or 5xx code is stored as the status itself and any other code as 495; for
                // example, 404 stays 404 and 304 becomes 495.
                finish(id, code >= 400 && code < 600 ? code : Downloads.Impl.STATUS_HTTP_DATA_ERROR);
                return;
            }
            // 206 means the server honoured the range, so the file is appended to. 200 means the
            // full body, so the file is overwritten and the count restarts at 0.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            ContentValues total = new ContentValues();
            // Example: 1000 bytes on disk and a 206 with length 500 give a total of 1500; an
            // unknown length stores -1.
            total.put(Downloads.Impl.COLUMN_TOTAL_BYTES, length < 0 ? -1 : done + length);
            update(id, total);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                // The map is checked before every read, so a pause or cancel takes effect after at
                // most one more 8 KiB block.
                for (int n; running.get(id) == RUN && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                }
            } finally {
                out.close();
                in.close();
            }
            // Progress is written once, after the loop, not per block.
            ContentValues progress = new ContentValues();
            progress.put(Downloads.Impl.COLUMN_CURRENT_BYTES, done);
            update(id, progress);
            // Marked successful only when no pause or cancel came; a paused download keeps its
            // file for the next range request.
            if (running.get(id) == RUN) {
                finish(id, Downloads.Impl.STATUS_SUCCESS);
            } else if (running.get(id) == CANCEL) {
                file.delete();
            }
        } catch (Exception e) {
            // Any failure, including a 15-second timeout, ends a still active download with 495.
            finish(id, Downloads.Impl.STATUS_HTTP_DATA_ERROR);
        } finally {
            // Freed before the status check below, so the rescheduled task can claim the id.
            running.remove(id);
            if (connection != null) {
                connection.disconnect();
            }
            // A resume() during this run set the row to pending while the id was still claimed, so
            // the run is started again here.
            DownloadInfo after = find(id);
            if (after != null && after.getStatus() == Downloads.Impl.STATUS_PENDING) {
                schedule(id);
            }
        }
    }

    /** Ends a download that is still pending or running; a paused or cancelled one keeps its state. */
    private void finish(long id, int status) {
        // Reread so that a pause or cancel that raced the transfer is not overwritten.
        DownloadInfo info = find(id);
        if (info != null && Downloads.Impl.isDownloading(info.getStatus())) {
            setStatus(id, status);
        }
    }
}
