/*
 * Reads an identifier string from a content provider by invoking a provider method and taking a
 * string from the returned Bundle, but only when the Bundle's status integer is 0. The provider
 * URI, method name and Bundle keys come from decoder calls at run time. A missing provider, a
 * missing Bundle, a non-zero status or any exception all give the empty string.
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public final class BundleValueReader extends IdReader {
    private final Context context;

    public BundleValueReader(Context context) {
        this.context = context;
    }

    @Override
    public final String read() {
        String result = "";
        Uri uri = Uri.parse(StringDecoder.decodeString(new byte[]{}, 225));

        try {
            Bundle bundle;
            // Above API 17 the call goes through an acquired ContentProviderClient, which has to
            // be freed afterwards; close() exists only from API 24, so older versions use
            // release().
            if (Build.VERSION.SDK_INT > 17) {
                ContentProviderClient client;
                // A null client means no provider matched the URI, so the Bundle stays null and
                // the result stays empty.
                if ((client = this.context.getContentResolver().acquireContentProviderClient(uri)) != null) {
                    bundle = client.call(StringDecoder2.decodeString(new byte[]{}, 61), null, null);
                    if (Build.VERSION.SDK_INT >= 24) {
                        client.close();
                    } else {
                        client.release();
                    }
                } else {
                    bundle = null;
                }
            } else {
                bundle = this.context.getContentResolver().call(uri, StringDecoder2.decodeString(new byte[]{}, 151), null, null);
            }

            // The -1 default makes a missing Bundle and a missing status key both fall through to
            // the empty result.
            int status = -1;
            if (bundle != null) {
                status = bundle.getInt(StringDecoder.decodeString(new byte[]{}, 233), -1);
            }

            if (status == 0) {
                result = bundle.getString(StringDecoder2.decodeString(new byte[]{}, 161));
            }
        } catch (Exception e) {
        }

        return result;
    }
}
