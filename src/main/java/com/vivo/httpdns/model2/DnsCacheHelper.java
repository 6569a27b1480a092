/*
 * Keeps resolved DNS records in a local SQLite database and reads them back for reuse. Every
 * public instance method opens the database itself, does its work and closes it in a finally
 * block, so no connection is held between calls. Records are matched to rows through their create
 * time, which holds the row id returned by insert; -1 means the record has not been stored yet.
 * Exceptions are caught, logged when logging is enabled, and never rethrown, so callers only see
 * an empty list, a -1 count or silently unsaved data.
 */
package com.vivo.httpdns.model2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.util.DnsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DnsCacheHelper extends android.database.sqlite.SQLiteOpenHelper {
   private static final String tableName = null;
   private static final String defaultDbName = null;
   private static final int databaseVersion = 2;
   /**
    * Fixed prefix plus the name part, appended to every error message so that logs from separate
    * cache databases can be told apart.
    */
   private final String keySuffix;

   public DnsCacheHelper(Context context, String namePart, String extraPart) {
      // The file name is a fixed prefix, then the name part and the extra part, each with its own
      // separator and each left out when null or empty, then a fixed suffix, so each distinct pair
      // gets its own database file; version 2 is passed so onUpgrade runs for files stored at any
      // other version.
      super(context, StringDecoder2.decodeString(new byte[]{}, 177) + (TextUtils.isEmpty(namePart)?"":StringDecoder2.decodeString(new byte[]{}, 249) + namePart) + (!TextUtils.isEmpty(extraPart)?StringDecoder2.decodeString(new byte[]{}, 167) + extraPart:"") + StringDecoder.decodeString(new byte[]{}, 228), (SQLiteDatabase.CursorFactory)null, 2);
      // Unlike the file name, a null name part is not skipped here and Java string concatenation
      // turns it into the text "null".
      this.keySuffix = StringDecoder.decodeString(new byte[]{}, 27) + namePart;
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      // A failure here is only logged, so the database still opens and later queries fail and are
      // logged in turn.
      try {
         database.execSQL(StringDecoder.decodeString(new byte[]{}, 111));
      } catch (Exception e) {
         if(HttpDnsLog.logEnabled) {
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 105), StringDecoder2.decodeString(new byte[]{}, 108) + this.keySuffix, e);
         }
      }

   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      if(oldVersion != newVersion) {
         try {
            // The single statement runs in its own transaction and is committed before onCreate
            // runs again on the same database.
            database.beginTransaction();
            database.execSQL(StringDecoder.decodeString(new byte[]{}, 37));
            database.setTransactionSuccessful();
            database.endTransaction();
            this.onCreate(database);
         } catch (Exception e) {
            if(HttpDnsLog.logEnabled) {
               HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 195), StringDecoder2.decodeString(new byte[]{}, 57) + this.keySuffix, e);
            }
         }
      }

   }

   /**
    * Overriding with an empty body keeps an older schema untouched instead of the default
    * SQLiteOpenHelper behaviour, which throws on a downgrade.
    */
   @Override
   public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
   }

   /**
    * Stores every record in one transaction, so a failure on any record rolls back the whole
    * batch; records inserted before the failure still keep the new row ids set on them.
    */
   public void saveAll(List<DnsRecord> records) {
      SQLiteDatabase database = null;

      try {
         database = this.getWritableDatabase();
         database.beginTransaction();
         Iterator iterator = records.iterator();

         while(iterator.hasNext()) {
            DnsRecord record = (DnsRecord)iterator.next();
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(StringDecoder2.decodeString(new byte[]{}, 229), record.getHost());
            values.put(StringDecoder.decodeString(new byte[]{}, 231), DnsUtils.join(record.getIps()));
            values.put(StringDecoder2.decodeString(new byte[]{}, 14), record.getSignature());
            values.put(StringDecoder2.decodeString(new byte[]{}, 53), Long.valueOf(record.getTimestamp()));
            values.put(StringDecoder2.decodeString(new byte[]{}, 56), Integer.valueOf(record.getIpType()));
            values.put(StringDecoder2.decodeString(new byte[]{}, 160), Integer.valueOf(record.getTtl()));
            values.put(StringDecoder2.decodeString(new byte[]{}, 62), Integer.valueOf(record.getStatus()));
            // -1 marks a record that has no row yet: insert it, otherwise update the existing row
            if(record.getCreateTime() == -1L) {
               // insert returns the new row id, or -1 when the insert fails without throwing, in
               // which case the record stays marked as unsaved and a later save inserts it again.
               record.setCreateTime(database.insert(StringDecoder2.decodeString(new byte[]{}, 93), (String)null, values));
            } else {
               database.update(StringDecoder.decodeString(new byte[]{}, 36), values, StringDecoder2.decodeString(new byte[]{}, 145), new String[]{String.valueOf(record.getCreateTime())});
            }
         }

         // Reached only when every record was written; without this call endTransaction rolls
         // everything back.
         database.setTransactionSuccessful();
      } catch (Exception e) {
         if(HttpDnsLog.logEnabled) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 213), StringDecoder2.decodeString(new byte[]{}, 134) + this.keySuffix, e);
         }
      } finally {
         if(database != null) {
            // The transaction must be ended before the database is closed; both helpers swallow
            // their own errors so the close still runs.
            endTransactionSafely(database);
            closeSafely(database);
         }

      }

   }

   /**
    * Reads every row into a new record flagged as coming from the cache; the list is never null
    * and is empty for an empty table or an early failure.
    */
   public List<DnsRecord> loadAll() {
      ArrayList records = new ArrayList();
      SQLiteDatabase database = null;
      Cursor cursor = null;

      try {
         database = this.getReadableDatabase();
         cursor = database.query(StringDecoder.decodeString(new byte[]{}, 222), (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
         // getCount is checked first because moveToFirst on an empty cursor fails and the do-while
         // would read a missing row.
         if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
               DnsRecord record = new DnsRecord();
               // getColumnIndex returns -1 for a missing column, which makes the getter throw, so
               // a schema without one of these columns ends the loop and only the rows read so far
               // are returned.
               record.setCreateTime(cursor.getLong(cursor.getColumnIndex(StringDecoder.decodeString(new byte[]{}, 131))));
               record.setHost(cursor.getString(cursor.getColumnIndex(StringDecoder2.decodeString(new byte[]{}, 179))));
               record.setIps(DnsUtils.splitByDelimiter(cursor.getString(cursor.getColumnIndex(StringDecoder2.decodeString(new byte[]{}, 8)))));
               record.setIpType(cursor.getInt(cursor.getColumnIndex(StringDecoder.decodeString(new byte[]{}, 47))));
               record.setTtl(cursor.getInt(cursor.getColumnIndex(StringDecoder2.decodeString(new byte[]{}, 208))));
               record.setTimestamp(cursor.getLong(cursor.getColumnIndex(StringDecoder2.decodeString(new byte[]{}, 114))));
               record.setStatus(cursor.getInt(cursor.getColumnIndex(StringDecoder.decodeString(new byte[]{}, 3))));
               record.setSignature(cursor.getString(cursor.getColumnIndex(StringDecoder.decodeString(new byte[]{}, 11))));
               record.setFromCache(true);
               records.add(record);
            } while(cursor.moveToNext());
         }
      } catch (Exception e) {
         if(HttpDnsLog.logEnabled) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 101), StringDecoder.decodeString(new byte[]{}, 24) + this.keySuffix, e);
         }
      } finally {
         if(cursor != null) {
            closeCursorSafely(cursor);
         }

         if(database != null) {
            closeSafely(database);
         }

      }

      return records;
   }

   /**
    * Deletes one row per record by its create time inside a single transaction; a record still at
    * -1 matches no row, and any failure rolls back all deletions.
    */
   public void removeAll(List<DnsRecord> records) {
      SQLiteDatabase database = null;

      try {
         database = this.getWritableDatabase();
         database.beginTransaction();
         Iterator iterator = records.iterator();

         while(iterator.hasNext()) {
            DnsRecord record = (DnsRecord)iterator.next();
            database.delete(StringDecoder2.decodeString(new byte[]{}, 68), StringDecoder.decodeString(new byte[]{}, 180), new String[]{String.valueOf(record.getCreateTime())});
         }

         database.setTransactionSuccessful();
      } catch (Exception e) {
         if(HttpDnsLog.logEnabled) {
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 136), StringDecoder2.decodeString(new byte[]{}, 116) + this.keySuffix, e);
         }
      } finally {
         if(database != null) {
            endTransactionSafely(database);
            closeSafely(database);
         }

      }

   }

   /**
    * Same insert-or-update rule as saveAll for one record, but with no explicit transaction, so
    * the statement commits on its own.
    */
   public void save(DnsRecord record) {
      SQLiteDatabase database = null;

      try {
         database = this.getWritableDatabase();
         android.content.ContentValues values = new android.content.ContentValues();
         values.put(StringDecoder2.decodeString(new byte[]{}, 69), record.getHost());
         values.put(StringDecoder.decodeString(new byte[]{}, 64), DnsUtils.join(record.getIps()));
         values.put(StringDecoder.decodeString(new byte[]{}, 244), record.getSignature());
         values.put(StringDecoder2.decodeString(new byte[]{}, 2), Long.valueOf(record.getTimestamp()));
         values.put(StringDecoder2.decodeString(new byte[]{}, 3), Integer.valueOf(record.getIpType()));
         values.put(StringDecoder.decodeString(new byte[]{}, 176), Integer.valueOf(record.getTtl()));
         values.put(StringDecoder2.decodeString(new byte[]{}, 145), Integer.valueOf(record.getStatus()));
         // -1 marks a record that has no row yet: insert it, otherwise update the existing row
         if(record.getCreateTime() == -1L) {
            record.setCreateTime(database.insert(StringDecoder2.decodeString(new byte[]{}, 199), (String)null, values));
         } else {
            database.update(StringDecoder2.decodeString(new byte[]{}, 170), values, StringDecoder.decodeString(new byte[]{}, 38), new String[]{String.valueOf(record.getCreateTime())});
         }
      } catch (Exception e) {
         if(HttpDnsLog.logEnabled) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 5), StringDecoder2.decodeString(new byte[]{}, 236) + this.keySuffix, e);
         }
      } finally {
         if(database != null) {
            closeSafely(database);
         }

      }

   }

   /**
    * Deletes rows older than the configured cache time and returns how many were removed, or -1
    * when opening or deleting fails.
    */
   public int deleteExpired(Config config) {
      // TimeUnit.SECONDS.toSeconds(1) is 1, so this is just the configured cache time read as
      // seconds, widened to long before any arithmetic.
      long cacheSeconds = (long)config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1L);
      // cutoff in seconds: now minus the configured cache time
      long cutoff = System.currentTimeMillis() / 1000L - cacheSeconds;
      SQLiteDatabase database = null;

      int deleted;
      try {
         database = this.getWritableDatabase();
         deleted = database.delete(StringDecoder2.decodeString(new byte[]{}, 241), StringDecoder.decodeString(new byte[]{}, 10), new String[]{String.valueOf(cutoff)});
      } catch (Exception e) {
         if(HttpDnsLog.logEnabled) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 227), StringDecoder2.decodeString(new byte[]{}, 208) + this.keySuffix, e);
            return -1;
         }

         // Both branches return -1, so the result does not depend on whether logging is enabled.
         return -1;
      } finally {
         if(database != null) {
            closeSafely(database);
         }

      }

      return deleted;
   }

   /**
    * Closes a cursor and swallows any Throwable, so cleanup in a finally block cannot replace the
    * result or the original exception.
    */
   public static void closeCursorSafely(Cursor cursor) {
      if(cursor != null) {
         try {
            cursor.close();
         } catch (Throwable e) {
            if(HttpDnsLog.logEnabled) {
               HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 149), StringDecoder2.decodeString(new byte[]{}, 212), e);
            }
         }
      }

   }

   /**
    * Closes the database and swallows any Throwable; a null argument does nothing.
    */
   public static void closeSafely(SQLiteDatabase database) {
      if(database != null) {
         try {
            database.close();
         } catch (Throwable e) {
            if(HttpDnsLog.logEnabled) {
               HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 198), StringDecoder.decodeString(new byte[]{}, 218), e);
            }
         }
      }

   }

   /**
    * Ends the current transaction, committing it only if setTransactionSuccessful was called, and
    * swallows any Throwable so closing can still follow.
    */
   public static void endTransactionSafely(SQLiteDatabase database) {
      if(database != null) {
         try {
            database.endTransaction();
         } catch (Throwable e) {
            if(HttpDnsLog.logEnabled) {
               HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 228), StringDecoder2.decodeString(new byte[]{}, 188), e);
            }
         }
      }

   }

   public static class Columns {
      public static final String idColumn = null;
      public static final String hostColumn = null;
      public static final String ipColumn = null;
      public static final String expireColumn = null;
      public static final String createdColumn = null;
      public static final String updatedColumn = null;
      public static final String ttlColumn = null;
      public static final String sourceColumn = null;
      public static final String versionColumn = null;
      public static final String tableNameColumn = null;
      public static final String flagColumn = null;
   }
}
