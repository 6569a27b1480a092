/*
 * Holds one broadcast event as a numeric type plus a string key, built either from explicit values
 * or by reading two extras out of an Intent; ReceiverManager dispatches it to listeners by key and
 * replays types 1 to 3 in order.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.Intent;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class IntentData {

    public String key;
    public int type;

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public IntentData(int type, String key) {
        this.type = type;
        this.key = key;
    }

    /**
     * With a null intent the fields keep their defaults, type 0 and key null; an intent lacking
     * the int extra also gives type 0.
     */
    public IntentData(Intent intent) {
        if (intent != null) {
            this.type = intent.getIntExtra(StringDecoder.decode(new byte[]{}, 117), 0);
            this.key = intent.getStringExtra(StringDecoder2.decodeString(new byte[]{}, 65));
        }
    }
}
