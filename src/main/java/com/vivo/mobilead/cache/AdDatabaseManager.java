/*
 * Keeps ad request records in a local SQLite table behind a lazily created singleton. init must
 * run first: it builds the helper and a background HandlerThread whose Handler runs insertAsync,
 * updateAsync and deleteAsync one at a time, while loadAll reads on the calling thread. Every
 * operation brackets its work with openDatabase and closeDatabase, which share a reference count
 * so one writable connection opens for the first user and closes when the last releases it.
 * Updates and deletes find a row by appending the record's timestamp, which insertAsync sets from
 * the value insert returns, to a where clause.
 */
package com.vivo.mobilead.cache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理者
 * 提供基本数据操作
 */
public class AdDatabaseManager {
    /**
     * Null until init runs; openDatabase and closeDatabase only log and bail out while it is null.
     */
    private AdDatabaseHelper dbHelper;
    /**
     * Shared connection, non-null only while the reference count is above zero.
     */
    private SQLiteDatabase db;

    // 数据库链接的引用计数
    private AtomicInteger refCount = new AtomicInteger();

    /**
     * Volatile so the unlocked null check in getInstance never sees a half-built instance.
     */
    private static volatile AdDatabaseManager instance;
    public static AdDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (AdDatabaseManager.class) {
                // Checked again under the class lock so two racing callers cannot both construct
                // an instance.
                if (instance == null) {
                    instance = new AdDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Background thread that runs every posted insert, update and delete in posting order.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Wraps the application context so the helper does not hold an Activity; the async methods
     * silently do nothing until this has run.
     */
    public synchronized void init(Context context) {
        dbHelper = new AdDatabaseHelper(context.getApplicationContext());
        handlerThread = new HandlerThread(StringDecoder2.decode(new byte[]{}, 232));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the shared connection, or null before init, in which case the count is left
     * untouched so the matching closeDatabase, which also bails out, stays balanced.
     */
    private synchronized SQLiteDatabase openDatabase() {

        if(dbHelper == null) {
            LogUtil.e(StringDecoder.decode(new byte[]{}, 236), StringDecoder2.decode(new byte[]{}, 245));
            return null;
        }

        int count = refCount.incrementAndGet();
        // Only the first of several overlapping users opens the connection; later callers get the
        // same object, e.g. counts 1, 2, 3 reuse one db.
        if(count == 1) {
            // 打开数据库链接
            db = dbHelper.getWritableDatabase();
        }

        return db;
    }

    /**
     * Must be called once per openDatabase, even when that call failed, because it drops the
     * shared count.
     */
    private synchronized void closeDatabase() {

        if(dbHelper == null) {
            LogUtil.e(StringDecoder.decode(new byte[]{}, 246), StringDecoder2.decode(new byte[]{}, 39));
            return;
        }

        // Covers an open that incremented the count but left db null, for example when
        // getWritableDatabase threw; decrementing keeps the count in step without closing
        // anything.
        if(db == null) {
            LogUtil.e(StringDecoder2.decode(new byte[]{}, 99), StringDecoder.decode(new byte[]{}, 165));
            refCount.decrementAndGet();
            return;
        }

        try {
            int count = refCount.decrementAndGet();
            // Only the last release closes, so a read on the caller thread and a write on the
            // handler thread can overlap without one closing the other's connection.
            if(count == 0) {
                // 关闭数据库链接
                db.close();
                db = null;
            }
        } catch(Exception ignored) {

        }

    }

    /**
     * Copies each field of the record into a ContentValues keyed by column name; boxed getters may
     * return null, which is stored as a null value.
     */
    private ContentValues buildValues(AdRequestInfo info) {
        ContentValues values = new ContentValues();
        String rawData = info.getRawData();
        values.put(StringDecoder2.decode(new byte[]{}, 214), rawData);
        Integer status = info.getStatus();
        values.put(StringDecoder.decode(new byte[]{}, 168), status);
        Long createTime = info.getCreateTime();
        values.put(StringDecoder.decode(new byte[]{}, 57), createTime);
        Integer retryCount = info.getRetryCount();
        values.put(StringDecoder.decode(new byte[]{}, 124), retryCount);
        String slotId = info.getSlotId();
        values.put(StringDecoder.decode(new byte[]{}, 78), slotId);
        String appId = info.getAppId();
        values.put(StringDecoder.decode(new byte[]{}, 139), appId);
        String url = info.getUrl();
        values.put(StringDecoder.decode(new byte[]{}, 24), url);
        Integer adType = info.getAdType();
        values.put(StringDecoder2.decode(new byte[]{}, 209), adType);
        Integer loadState = info.getLoadState();
        values.put(StringDecoder.decode(new byte[]{}, 130), loadState);
        // A null or empty source is left out entirely rather than written as an empty value.
        if(!TextUtils.isEmpty(info.getSource())) {
            String source = info.getSource();
            values.put(StringDecoder.decode(new byte[]{}, 194), source);
        }
        return values;
    }

    /**
     * Selects every column with a fixed selection assembled from three fragments, no arguments and
     * no ordering; a null db makes db.query throw, which loadAll catches.
     */
    private Cursor queryAll(SQLiteDatabase db) {
        StringBuffer selectionSb = new StringBuffer();
        selectionSb.append(StringDecoder.decode(new byte[]{}, 253));
        selectionSb.append(StringDecoder2.decode(new byte[]{}, 19));
        selectionSb.append(StringDecoder.decode(new byte[]{}, 134));

        Cursor cursor = db.query(StringDecoder2.decode(new byte[]{}, 140), null, selectionSb.toString(), null,
                null, null, null);
        return cursor;
    }

    /**
     * Reads every matching row synchronously into new records; any failure is logged and whatever
     * rows were read before it are returned, so the result may be empty but never null.
     */
    public List<AdRequestInfo> loadAll() {
        List<AdRequestInfo> infos = new ArrayList<AdRequestInfo>();
        Cursor cursor = null;
        try {
            cursor = queryAll(openDatabase());
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    int retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 8)));
                    // A negative stored retry count is treated as 5, and every loaded count is
                    // then raised by one: -1 becomes 6, 2 becomes 3.
                    retryCount = retryCount < 0 ? 5 : retryCount;
                    retryCount++;
                    long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 144)));
                    String rawData = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 99)));
                    String slotId = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 228)));
                    long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 178)));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 11)));
                    String appId = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder2.decode(new byte[]{}, 17)));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 204)));
                    String source = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 166)));
                    int adType = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder2.decode(new byte[]{}, 214)));
                    int loadState = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder2.decode(new byte[]{}, 81)));

                    // The constructor takes the six core fields; the remaining columns are set
                    // afterwards through setters.
                    AdRequestInfo info = new AdRequestInfo(rawData, slotId, timestamp, status, retryCount, createTime);
                    info.setAppId(appId);
                    info.setUrl(url);
                    info.setSource(source);
                    info.setAdType(adType);
                    info.setLoadState(loadState);
                    infos.add(info);
                }
            } else {
                LogUtil.w(StringDecoder2.decode(new byte[]{}, 7), StringDecoder2.decode(new byte[]{}, 89));
            }

        } catch(Exception e) {
            LogUtil.w(StringDecoder.decode(new byte[]{}, 2), StringDecoder2.decode(new byte[]{}, 184), e);
        } finally {
            // Closing the cursor gets its own try so a failure there still lets closeDatabase run.
            if(cursor != null) {
                try {
                    cursor.close();
                } catch(Exception e) {
                    LogUtil.w(StringDecoder.decode(new byte[]{}, 31), StringDecoder2.decode(new byte[]{}, 84), e);
                }
            }
            // Runs even when openDatabase returned null or the query threw, releasing the count
            // taken above.
            closeDatabase();
        }

        // Logs how many records were loaded.
        String info = StringDecoder2.decode(new byte[]{}, 17) + infos.size();
        LogUtil.d(StringDecoder2.decode(new byte[]{}, 248), info);
        return infos;
    }

    /**
     * Queues the insert on the handler thread and returns at once; before init the record is
     * dropped.
     */
    public void insertAsync(final AdRequestInfo info) {
        if(handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                String startInfo = StringDecoder2.decode(new byte[]{}, 239) + System.currentTimeMillis();
                LogUtil.e(StringDecoder2.decode(new byte[]{}, 133), startInfo);
                // A null record is only detected on the background thread, after the start time
                // has been logged.
                if(info == null) {
                    return;
                }
                try {
                    LogUtil.e(StringDecoder2.decode(new byte[]{}, 63), StringDecoder2.decode(new byte[]{}, 108) + info.getRawData() + StringDecoder2.decode(new byte[]{}, 60) + info.getSlotId() + StringDecoder2.decode(new byte[]{}, 55) + info.getSource());
                    SQLiteDatabase db = openDatabase();
                    // SQLiteDatabase.insert returns the new row ID, or -1 on failure, and that
                    // value becomes the record's timestamp, which later update and delete calls
                    // use to locate the row.
                    long timestamp = db.insert(StringDecoder.decode(new byte[]{}, 100), null, buildValues(info));
                    info.setTimestamp(timestamp);
                    String endInfo = StringDecoder.decode(new byte[]{}, 120) + System.currentTimeMillis();
                    LogUtil.e(StringDecoder.decode(new byte[]{}, 232), endInfo);
                } catch(Exception e) {
                    LogUtil.w(StringDecoder2.decode(new byte[]{}, 175), StringDecoder2.decode(new byte[]{}, 122) + e);
                } finally {
                    // Releases the count even when the insert threw, keeping open and close
                    // paired.
                    closeDatabase();
                }
            }
        });
    }

    /**
     * Queues removal of the row whose timestamp matches this record; a record never inserted, or
     * whose insert failed, matches nothing.
     */
    public void deleteAsync(final AdRequestInfo info) {
        if(handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if(info == null) {
                    return;
                }
                try {
                    String deleteInfo = StringDecoder.decode(new byte[]{}, 20) + info.getRawData() + StringDecoder.decode(new byte[]{}, 150) + info.getSlotId() + StringDecoder.decode(new byte[]{}, 63)
                            + info.getTimestamp() + StringDecoder.decode(new byte[]{}, 187) + info.getRetryCount();

                    LogUtil.d(StringDecoder.decode(new byte[]{}, 177), deleteInfo);

                    SQLiteDatabase db = openDatabase();

                    int status = 2;
                    ContentValues values = new ContentValues();
                    values.put(StringDecoder2.decode(new byte[]{}, 126), status);

                    // The timestamp is appended directly to the fixed prefix to form the full
                    // where clause, so no selection arguments are passed.
                    String whereClause = StringDecoder.decode(new byte[]{}, 208) + info.getTimestamp();

                    // Returns how many rows were removed; the log records only whether that number
                    // was above zero.
                    int updatedRowCount = db.delete(StringDecoder.decode(new byte[]{}, 240), whereClause, null);
                    LogUtil.d(StringDecoder2.decode(new byte[]{}, 83), StringDecoder2.decode(new byte[]{}, 102) + info.getTimestamp() + StringDecoder2.decode(new byte[]{}, 82) + (updatedRowCount > 0));
                } catch(Exception e) {
                    LogUtil.w(StringDecoder2.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 169) + e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }

    /**
     * Queues a write of only the record's current retry count to the row found by its timestamp.
     */
    public void updateAsync(final AdRequestInfo info) {
        if(handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if(info == null) {
                    return;
                }
                try {
                    String startInfo = StringDecoder.decode(new byte[]{}, 14) + info.getRawData() + StringDecoder2.decode(new byte[]{}, 12) + info.getSlotId() + StringDecoder2.decode(new byte[]{}, 227)
                            + info.getTimestamp() + StringDecoder.decode(new byte[]{}, 224) + info.getRetryCount();

                    LogUtil.d(StringDecoder.decode(new byte[]{}, 47), startInfo);

                    SQLiteDatabase db = openDatabase();

                    ContentValues values = new ContentValues();
                    // Only one column is changed; every other column of the row keeps its stored
                    // value.
                    values.put(StringDecoder.decode(new byte[]{}, 57), info.getRetryCount());

                    String whereClause = StringDecoder.decode(new byte[]{}, 217) + info.getTimestamp();
                    // The update matches rows by the appended timestamp in the same way as
                    // deleteAsync and logs whether any row changed.
                    int updatedRowCount = db.update(StringDecoder2.decode(new byte[]{}, 169), values, whereClause, null);
                    LogUtil.d(StringDecoder2.decode(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 112) + info.getTimestamp() + StringDecoder.decode(new byte[]{}, 148) + (updatedRowCount > 0));
                } catch(Exception e) {
                    LogUtil.w(StringDecoder2.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 167) + e);
                } finally {
                    // Runs on every path, including a null connection or a failed update, so the
                    // reference count returns to its earlier value.
                    closeDatabase();
                }
            }
        });
    }

}
