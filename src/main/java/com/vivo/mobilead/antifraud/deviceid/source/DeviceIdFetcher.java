/*
 * Picks one DeviceIdSource for the device by matching the lowercased Build.MANUFACTURER against an
 * ordered series of decoded substrings, and hands identifier lookups to that source. The
 * constructor makes the choice once and stores it in provider. getDeviceId then calls the stored
 * source with the 150 ms timeout, or returns an empty string when nothing matched. A separate
 * static helper reads several integer extras from a sticky broadcast through the application
 * context held by AppContextHolder and returns them in a map.
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 按厂商选取获取deviceid的策略
 */
public class DeviceIdFetcher {

    private Context context;
    /**
     * Null when the context was null or no manufacturer substring matched, and getDeviceId treats
     * that as having no identifier.
     */
    private DeviceIdSource provider;

    /**
     * Timeout in milliseconds that getDeviceId passes to the selected source.
     */
    private static final long timeoutMs = 150;

    public DeviceIdFetcher(Context context) {
        this.context = context;
        DeviceIdSource selected;
        if (context != null) {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            // The checks run top to bottom and the first substring found in the manufacturer name
            // wins, so an earlier entry takes priority over any later one that also matches.
            if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 201))) {
                selected = new ServiceBinderReader(context);
            } else if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 168))) {
                selected = new IdSourceVendorB(context);
            } else if (manufacturer.contains(StringDecoder.decodeString(new byte[]{ }, 103))) {
                selected = new IdSourceVendorC(context);
            } else if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 133))) {
                selected = new CursorValueReader(context);
            } else if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 192))) {
                selected = new BundleValueReader(context);
            } else if (manufacturer.contains(StringDecoder.decodeString(new byte[]{ }, 170))) {
                selected = new IdSourceVendorF(context);
            } else if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 72))) {
                selected = new IdSourceVendorG(context);
            } else if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 51))) {
                selected = new IdSourceVendorH(context);
            } else if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 175))) {
                selected = new ContentProviderIdSource(context);
            } else if (manufacturer.contains(StringDecoder2.decodeString(new byte[]{ }, 235))) {
                selected = new ReflectionIdSource(context);
            } else if (manufacturer.contains(StringDecoder.decodeString(new byte[]{ }, 12))) {
                selected = new ServiceBindIdSource(context);
            } else {
                selected = null;
            }
        } else {
            selected = null;
        }
        this.provider = selected;
    }

    /**
     * Leaves context and provider null, so getDeviceId on an instance built this way returns an
     * empty string.
     */
    public DeviceIdFetcher(){

    }

    /**
     * Builds a new source from the manufacturer name on each call, using the same class order as
     * the constructor but not storing the result, and returns null when context is null or no
     * substring matches.
     */
    private DeviceIdSource selectProvider() {
        if (context == null) {
            return null;
        }
        String ticket = Build.MANUFACTURER.toLowerCase();
        if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 118))) {
            return new ServiceBinderReader(context);
        } else if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 41))) {
            return new IdSourceVendorB(context);
        } else if (ticket.contains(StringDecoder2.decodeString(new byte[]{ }, 4))) {
            return new IdSourceVendorC(context);
        } else if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 250))) {
            return new CursorValueReader(context);
        } else if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 199))) {
            return new BundleValueReader(context);
        } else if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 219))) {
            return new IdSourceVendorF(context);
        } else if (ticket.contains(StringDecoder2.decodeString(new byte[]{ }, 177))) {
            return new IdSourceVendorG(context);
        } else if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 166))) {
            return new IdSourceVendorH(context);
        } else if (ticket.contains(StringDecoder2.decodeString(new byte[]{ }, 71))) {
            return new ContentProviderIdSource(context);
        } else if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 90))) {
            return new ReflectionIdSource(context);
        } else if (ticket.contains(StringDecoder.decodeString(new byte[]{ }, 250))) {
            return new ServiceBindIdSource(context);
        }

        return null;
    }


    /**
     * 读取粘性广播中的若干整型值
     */
    public static Map<String, Integer> getStickyIntentExtras() {
        Map<String, Integer> extras = new HashMap<>();
        Context context = AppContextHolder.context;

        // Without an application context the empty map is returned, so callers always get a map,
        // never null.
        if (context == null){
            return extras;
        }

        try {
            // Registering a null receiver subscribes to nothing; it only returns the current
            // sticky intent matching the filter, or null if none has been broadcast.
            Intent stickyIntent = context.registerReceiver(null, new IntentFilter(StringDecoder2.decodeString(new byte[]{ }, 252)));
            if (stickyIntent == null) {
                return extras;
            }

            int firstExtra = stickyIntent.getIntExtra(StringDecoder2.decodeString(new byte[]{ }, 165), 0);
            int secondExtra = stickyIntent.getIntExtra(StringDecoder.decodeString(new byte[]{ }, 225), 0);
            // This extra defaults to 100 when absent, while the other four default to 0.
            int thirdExtra = stickyIntent.getIntExtra(StringDecoder2.decodeString(new byte[]{ }, 14), 100);
            int fourthExtra = stickyIntent.getIntExtra(StringDecoder2.decodeString(new byte[]{ }, 86), 0);
            int fifthExtra = stickyIntent.getIntExtra(StringDecoder.decodeString(new byte[]{ }, 176), 0);

            // Each value is stored under its own decoded key, and any exception thrown from here
            // on leaves the map partly filled, which is still returned below.
            extras.put(StringDecoder.decodeString(new byte[]{ }, 232), firstExtra);
            extras.put(StringDecoder2.decodeString(new byte[]{ }, 103), secondExtra);
            extras.put(StringDecoder.decodeString(new byte[]{ }, 91), thirdExtra);
            extras.put(StringDecoder2.decodeString(new byte[]{ }, 166), fourthExtra);
            extras.put(StringDecoder2.decodeString(new byte[]{ }, 80), fifthExtra);

        }catch (Exception e){

        }
        return extras;
    }

    public final String getDeviceId() {
        // With no source the result is an empty string; otherwise the lookup is bounded by
        // timeoutMs.
        return provider == null ? "" : provider.getDeviceId(timeoutMs);
    }
}
