/*
 * Reads one identifier string from a content provider by parsing a URI from a decoded string,
 * querying it with no projection or filter, and returning a named column of the first row, or an
 * empty string when no resolver or cursor is available.
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import app.sdk.crypto.StringDecoder2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ContentProviderIdSource extends DeviceIdSource {

    private Context context;

    public ContentProviderIdSource(Context context) {
        this.context = context;
    }

    @Override
    public final String getDeviceId() {
        Uri uri = Uri.parse(StringDecoder2.decodeString(new byte[]{ }, 99));
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return "";
        }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        String out = "";
        if (cursor != null) {
            // A new cursor sits before the first row, so this moves it onto the first row before
            // the column is read.
            cursor.moveToNext();
            int columnIndex = cursor.getColumnIndex(StringDecoder2.decodeString(new byte[]{ }, 140));
            out = cursor.getString(columnIndex);
            cursor.close();
        }
        return out;
    }
}
