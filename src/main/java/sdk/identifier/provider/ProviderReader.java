/*
 * Reads one string value from a content provider chosen by a numeric type, returning null when
 * nothing is found.
 */
package sdk.identifier.provider;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ProviderReader {

    public Context context;

    public ProviderReader(Context context) {
        this.context = context;
    }

    public String readValue(int type, String providerKey) {
        String result = null;

        Uri content_uri = null;

        // Types 0 and 4 use fixed URIs, while 1 and 2 append providerKey to a base URI.
        switch (type) {
            case 0:
                content_uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 88));
                break;
            case 1:
                content_uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 185) + providerKey);
                break;
            case 2:
                content_uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 121) + providerKey);
                break;
            case 4:
                content_uri = Uri.parse(StringDecoder2.decodeString(new byte[]{}, 53));
                break;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(content_uri, null, null, null, null);

        if (cursor != null) {
            // Only the first row is read, from a single named column; an empty cursor leaves
            // result null.
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(StringDecoder.decodeString(new byte[]{}, 173)));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        } else {
            // A null cursor, as when no provider answers the URI, is logged and yields null.
            Log.d(StringDecoder2.decodeString(new byte[]{}, 217), StringDecoder2.decodeString(new byte[]{}, 238));
        }

        return result;
    }
}
