/*
 * Reads one value from, or bulk-inserts rows into, content providers whose URI is picked by an
 * integer code, using the context given to the constructor. In queryString codes 1, 2 and 4, and
 * in bulkInsertValues both codes, append the caller's string to a decoded base URI; the other
 * codes use a fixed URI.
 */
package com.vivo.mobilead.device.provider;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderAccessor {
    private Context context;

    public ProviderAccessor(Context context) {
        this.context = context;
    }

    public String queryString(int queryType, String entry) {
        Uri uri = null;
        // Codes outside 0 to 5 leave uri null, so the method returns null without querying.
        switch (queryType) {
            case 0:
                uri = Uri.parse(StringDecoder2.decodeString(new byte[]{}, 255));
                break;
            case 1:
                uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 228) + entry);
                break;
            case 2:
                uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 248) + entry);
                break;
            case 3:
                uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 125));
                break;
            case 4:
                uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 110) + entry);
                break;
            case 5:
                uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 176));
                break;
        }
        if (uri == null) {
            return null;
        }
        String value = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty cursor leaves value null.
                if (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(StringDecoder.decodeString(new byte[]{}, 70)));
                }
            } else {
                Logger.info(StringDecoder2.decodeString(new byte[]{}, 89), StringDecoder2.decodeString(new byte[]{}, 162));
            }
        } catch (Exception e) {
            value = null;
            Logger.error(StringDecoder.decodeString(new byte[]{}, 246), StringDecoder.decodeString(new byte[]{}, 28));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public boolean bulkInsertValues(int i, String appId, ContentValues[] value) {
        Uri uri = null;
        // Only codes 6 and 7 are accepted; any other code returns false before the resolver is
        // touched.
        switch (i) {
            case 6:
                uri = Uri.parse(StringDecoder2.decodeString(new byte[]{}, 203) + appId);
                break;
            case 7:
                uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 41) + appId);
                break;
        }
        if (uri == null) {
            return false;
        }
        try {
            int s = context.getContentResolver().bulkInsert(uri, value);
            Logger.info(StringDecoder.decodeString(new byte[]{}, 177), StringDecoder2.decodeString(new byte[]{}, 6) + s);
            // bulkInsert returns the count of rows inserted, so 3 rows gives true and 0 gives
            // false.
            return s != 0;
        } catch (Exception e) {
            Logger.error(StringDecoder2.decodeString(new byte[]{}, 28), StringDecoder.decodeString(new byte[]{}, 176));
            return false;
        }
    }

}
