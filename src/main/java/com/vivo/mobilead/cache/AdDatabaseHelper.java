/*
 * Keeps a SQLite database for the ad cache that holds a single table, created when the database is
 * first made. On any version change, up or down, the table is dropped and created again, so stored
 * rows are discarded rather than migrated. The constructors chain down to SQLiteOpenHelper. The
 * context-only one uses the application context, a decoded name, version 4 and no cursor factory.
 * Create and drop statements come from private builders that join decoded fragments, and every
 * failure is logged and swallowed instead of thrown.
 */
package com.vivo.mobilead.cache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.util.LogUtil;

/** 数据库操作类 */
public class AdDatabaseHelper extends SQLiteOpenHelper {

    public AdDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public AdDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public AdDatabaseHelper(Context context, String name) {
        // Default version 4; raising it makes the framework call onUpgrade on existing installs,
        // which empties the table.
        this(context, name, 4);
    }

    public AdDatabaseHelper(Context context) {
        // The application context is passed down, so the helper does not keep a shorter-lived
        // Context such as an activity alive.
        this(context.getApplicationContext(), StringDecoder.decode(new byte[]{}, 26));
    }

    /**
     * 当数据库被创建的时候会调用此方法
     * @param db 操作的数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Failures are logged, not rethrown, so opening the database still succeeds even when the
        // table could not be created.
        try{
            createTables(db);
        }catch (Exception e){
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 236), StringDecoder2.decode(new byte[]{}, 150) + e);
        }
    }

    /**
     * 表版本变更
     *
     * @param db 操作的数据库
     * @param oldVersion 旧的数据库版本号
     * @param newVersion 新的数据库版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any newer version wipes the cache: for example, going from 3 to 4 drops the table and
        // rebuilds it with the current schema.
        if (newVersion > oldVersion){
            dropTables(db);
            // Calls onCreate directly, so rebuilding follows the same log-and-continue path as a
            // fresh install.
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade handles data the same way as an upgrade: drop, then recreate.
        if (newVersion < oldVersion){
            dropTables(db);
            onCreate(db);
        }
    }

    private void createTables(SQLiteDatabase db){
        try {

            // One statement creates the only table; its name comes from a decoded string passed to
            // buildCreateSql.
            db.execSQL(buildCreateSql(StringDecoder2.decode(new byte[]{}, 97)));

        }catch (Exception exception){
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 1) + exception.getMessage());
        }
    }

    private void dropTables(SQLiteDatabase db){
        try {

            // If the drop fails, the error is only logged and onCreate still runs afterwards.
            db.execSQL(buildDropSql(StringDecoder2.decode(new byte[]{}, 200)));

        }catch (Exception exception){
            LogUtil.logError(StringDecoder2.decode(new byte[]{}, 65), StringDecoder.decode(new byte[]{}, 181) + exception.getMessage());
        }
    }

    private String buildCreateSql(String table){
        // The statement is built by plain concatenation: a decoded prefix, the table argument,
        // then decoded fragments that make up the column list, so any schema change means editing
        // these fragments.
        return StringDecoder2.decode(new byte[]{}, 92) + table
                + StringDecoder2.decode(new byte[]{}, 130) + StringDecoder.decode(new byte[]{}, 200)
                + StringDecoder.decode(new byte[]{}, 82)
                + StringDecoder.decode(new byte[]{}, 219)
                + StringDecoder.decode(new byte[]{}, 191)
                + StringDecoder.decode(new byte[]{}, 33)
                + StringDecoder.decode(new byte[]{}, 102)
                + StringDecoder.decode(new byte[]{}, 227)
                + StringDecoder.decode(new byte[]{}, 117)
                + StringDecoder2.decode(new byte[]{}, 95)
                + StringDecoder.decode(new byte[]{}, 241)
                + StringDecoder2.decode(new byte[]{}, 247)
                + StringDecoder.decode(new byte[]{}, 49)
                + StringDecoder.decode(new byte[]{}, 245)
                + StringDecoder.decode(new byte[]{}, 45) + StringDecoder2.decode(new byte[]{}, 97)
                + StringDecoder.decode(new byte[]{}, 108)
                + StringDecoder.decode(new byte[]{}, 65)
                + StringDecoder2.decode(new byte[]{}, 37) + StringDecoder2.decode(new byte[]{}, 123)
                + StringDecoder2.decode(new byte[]{}, 243)
                + StringDecoder2.decode(new byte[]{}, 250)
                + StringDecoder2.decode(new byte[]{}, 224);
    }

    private String buildDropSql(String table){
        // The drop statement is only a decoded prefix followed directly by the table argument.
        return StringDecoder2.decode(new byte[]{}, 72) + table;
    }
}
