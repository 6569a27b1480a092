/*
 * Reads channel strings from the app's metadata through DeviceUtils. Each getter first tries one
 * key, and if that result is null or empty it tries a second key built by prepending
 * StringTable.metaKeyPrefix.
 */
package app.cache.util;

import app.sdk.crypto.strings.codec.SecondaryStringDecoder;
import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

public class ChannelReader {
    public static String prefixKey(String key) {
        return StringTable.metaKeyPrefix + key;
    }

    public static String getPrimaryChannel(Context context) {
        String channel = DeviceUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, 147));
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceUtils.getMetaData(context, prefixKey(StringDecoder.decode(new byte[]{}, 7)));
        }
        // When both lookups come back null or empty, a decoded default string is returned instead
        // of the empty result.
        return TextUtils.isEmpty(channel) ? SecondaryStringDecoder.decode(new byte[]{}, 59) : channel;
    }

    public static String getFallbackChannel(Context context) {
        String channel = DeviceUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, 56));
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceUtils.getMetaData(context, prefixKey(SecondaryStringDecoder.decode(new byte[]{}, 236)));
        }
        // Unlike the other two getters, this one has no default, so the result is whatever the
        // second lookup returned, possibly null or empty.
        return channel;
    }

    public static String getSecondaryChannel(Context context) {
        String channel = DeviceUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, 207));
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceUtils.getMetaData(context, prefixKey(StringDecoder.decode(new byte[]{}, 122)));
        }
        return TextUtils.isEmpty(channel) ? SecondaryStringDecoder.decode(new byte[]{}, 74) : channel;
    }
}
