/*
 * Reads the latest sticky broadcast that matches a decoded action and copies five integer extras
 * into a new map under decoded keys. Without a context or a matching intent it returns an empty
 * map. Any exception is swallowed, so the map holds whatever was put before the failure.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public final class BatteryInfo {

    /**
     * Reads integer extras from the sticky broadcast for the decoded action.
     *
     * @return the collected values, empty when no context or intent is available
     */
    public static Map<String, Integer> getBatteryInfo() {
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        Context context = AppContextHolder.context;
        if (context == null) {
            return result;
        }
        try {
            // A null receiver registers nothing here; the call only returns the current sticky
            // intent for the filter, or null if none exists.
            Intent intent = context.registerReceiver(null, new IntentFilter(StringDecoder2.decodeString(new byte[]{}, 31)));
            if (intent == null) {
                return result;
            }
            int firstExtra = intent.getIntExtra(StringDecoder2.decodeString(new byte[]{}, 238), 0);
            int secondExtra = intent.getIntExtra(StringDecoder2.decodeString(new byte[]{}, 255), 0);
            // Unlike the other four extras, this one falls back to 100 rather than 0 when absent.
            int thirdExtra = intent.getIntExtra(StringDecoder.decodeString(new byte[]{}, 97), 100);
            int fourthExtra = intent.getIntExtra(StringDecoder2.decodeString(new byte[]{}, 231), 0);
            int fifthExtra = intent.getIntExtra(StringDecoder.decodeString(new byte[]{}, 107), 0);
            // All reads finish before any put, so a failed read leaves the map empty.
            result.put(StringDecoder2.decodeString(new byte[]{}, 134), Integer.valueOf(firstExtra));
            result.put(StringDecoder.decodeString(new byte[]{}, 46), Integer.valueOf(secondExtra));
            result.put(StringDecoder.decodeString(new byte[]{}, 48), Integer.valueOf(thirdExtra));
            result.put(StringDecoder2.decodeString(new byte[]{}, 29), Integer.valueOf(fourthExtra));
            result.put(StringDecoder.decodeString(new byte[]{}, 194), Integer.valueOf(fifthExtra));
        } catch (Exception e) {
        }
        return result;
    }
}
