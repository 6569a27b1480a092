/*
 * insertKeyValue adds events to the table, and drops them until initDatabases has built the
 * helper. syncRecords runs upload on the ExecutorManager. Upload reads every row under the
 * instance lock, posts outside it, and on success deletes up to the highest id sent. The
 * AtomicBoolean lets only one upload run at a time.
 */
package app.db;

import app.cache.util.AppLogger;
import app.net.CacheStore;
import app.task.executor.ExecutorManager;
import net.jalvovia.client.HttpClientManager;
import net.jalvovia.client.HttpResult;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics pipeline's local event store. Events wait in a SQLite table; an upload sends the waiting ones
 * as one batch (a gzip-compressed JSON array of {"event", "params"}) by POST to the pipeline's server, whose
 * address CacheStore gives, and deletes them only once the server has taken them (HTTP 2xx).
 */
public final class EventCache {

    private static final String TAG = "EventCache";
    private static final String DATABASE = "analytics_events.db";
    private static final String TABLE = "events";

    private static final EventCache INSTANCE = new EventCache();

    private SQLiteOpenHelper helper;
    private final AtomicBoolean uploading = new AtomicBoolean();

    public static EventCache getInstance() {
        return INSTANCE;
    }

    /** Opens the event database, then moves into it the events kept before the pipeline started. */
    public void initDatabases(Context context) {
        // The helper is assigned under the instance lock, so the synchronized insert, count and
        // upload code see it.
        synchronized (this) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when the database file is first created; the autoincrement id sets
                    // upload order and the cut-off for deletion.
                    db.execSQL("CREATE TABLE " + TABLE
                            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, body TEXT NOT NULL)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Runs once the helper exists, because insertKeyValue drops any event written before that.
        CacheStore.getInstance().flushPendingMaps();
    }

    /** Queues an event whose parameters are the JSON object {@code body}. */
    public synchronized void insertKeyValue(String name, String body) {
        if (helper == null) {
            AppLogger.logDebugMessage(TAG, "no database yet, event dropped: " + name);
            return;
        }
        ContentValues values = new ContentValues();
        // The name column is NOT NULL, so a null name is stored as an empty string.
        values.put("name", name == null ? "" : name);
        values.put("body", body);
        helper.getWritableDatabase().insert(TABLE, null, values);
        AppLogger.logDebugMessage(TAG, "queued \"" + name + "\" (" + countRecords() + " waiting)");
    }

    public void insertEntry(String name, String body) {
        insertKeyValue(name, body);
    }

    /** Queues an event and uploads at once. */
    public void reportEvent(String name, Map<String, Object> params) {
        // The map becomes the body as a JSON object string, which upload parses back into
        // "params".
        insertKeyValue(name, new JSONObject(params).toString());
        syncRecords();
    }

    public synchronized int countRecords() {
        // Zero before initDatabases; the count includes rows already sent but not yet deleted.
        return helper == null ? 0 : (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    /** Uploads the queued events off the main thread. */
    public void syncRecords() {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    public void flushCache() {
        syncRecords();
    }

    private void upload() {
        // If another upload holds the flag, this call returns at once; the rows stay queued for a
        // later upload.
        if (!uploading.compareAndSet(false, true)) {
            return;
        }
        try {
            JSONArray batch = new JSONArray();
            long lastId = -1;
            synchronized (this) {
                if (helper == null) {
                    return;
                }
                try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id", "name", "body"},
                        null, null, null, null, "id")) {
                    while (cursor.moveToNext()) {
                        lastId = cursor.getLong(0);
                        // A body that isn't valid JSON throws JSONException, which ends the whole
                        // upload and leaves every row in place.
                        batch.put(new JSONObject().put("event", cursor.getString(1)).put("params", new JSONObject(cursor.getString(2))));
                    }
                }
            }
            if (batch.length() == 0) {
                return;
            }
            String url = CacheStore.getInstance().getHost();
            // The POST runs outside the lock, so inserts aren't blocked during the network call.
            HttpResult result = HttpClientManager.getInstance().postBytes(url, CacheStore.getInstance().gzip(batch.toString()));
            // Integer division keeps the hundreds digit: 201/100 is 2, which is success, and
            // 503/100 is 5, which keeps the rows.
            if (result.getStatusCode() / 100 != 2) {
                AppLogger.logDebugMessage(TAG, "upload of " + batch.length() + " events to \"" + url + "\" failed: " + result.getStatusCode());
                return;
            }
            synchronized (this) {
                // Rows inserted during the POST get ids above lastId and stay; if ids 1 to 5 were
                // sent and 6 arrived meanwhile, only 1 to 5 go.
                helper.getWritableDatabase().delete(TABLE, "id <= ?", new String[]{String.valueOf(lastId)});
            }
        } catch (JSONException | RuntimeException e) {
            // After any failure the rows stay queued until another upload is requested.
            AppLogger.logDebugMessage(TAG, "upload failed: " + e);
        } finally {
            uploading.set(false);
        }
    }
}
