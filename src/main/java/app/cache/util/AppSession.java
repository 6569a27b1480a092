/*
 * Launches another app to open a file, using a FileProvider content URI with read permission on
 * Android N and later and a plain file URI on older releases.
 */
package app.cache.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppSession {

    public static void openFile(Context context, File file) {
        // A null file does nothing, and no activity is started.
        if (file != null) {
            Intent i = null;
            Uri uri = null;
            String type = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i = new Intent(StringDecoder2.decodeString(new byte[]{}, 172));
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder2.decodeString(new byte[]{}, 131), file);
                type = StringDecoder.decodeString(new byte[]{}, 198);
            } else {
                i = new Intent(StringDecoder2.decodeString(new byte[]{}, 64));
                uri = Uri.fromFile(file);
                type = StringDecoder.decodeString(new byte[]{}, 21);
            }
            i.setDataAndType(uri, type);
            // NEW_TASK lets startActivity work even when the context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
