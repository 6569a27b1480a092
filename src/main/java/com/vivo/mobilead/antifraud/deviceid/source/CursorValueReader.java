/*
 * Queries a content provider at a decoded URI and returns the string in a decoded column of the
 * first row. It returns "" when the cursor is null, the column is not matched, or anything throws.
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class CursorValueReader extends IdReader {
    private Context context;

    public CursorValueReader(Context context) {
        this.context = context;
    }

    @Override
    public final String read() {
        String result = "";
        try {
            Uri uri = Uri.parse(StringDecoder2.decodeString(new byte[]{}, 21));
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, new String[]{}, null);
            if (cursor != null) {
                // The moveToFirst result is not checked; on an empty cursor getString throws and
                // the catch returns "".
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(StringDecoder.decodeString(new byte[]{}, 203));
                if (index > 0) {
                    result = cursor.getString(index);
                }
                cursor.close();
            }
            return result;
        } catch (Throwable localThrowable) {
            return "";
        }
    }
}
