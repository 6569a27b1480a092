/*
 * Sends two kinds of tracking events through ServiceRegistry.prefs. Each event carries a map of
 * string parameters whose keys come from decoded strings. When that registry field is null,
 * nothing is sent.
 */
package app.cache.util;

import app.core.msg.registry.ServiceRegistry;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.telvodor.NativeBridge;

import java.util.HashMap;

public class AdEventReporter {
    public static void reportIsHasAdEvent(Context context,String SubKeyword ){
        // The boolean is turned into 1 or 0 so it can be sent as the text "1" or "0". NativeBridge
        // is queried before the null check, so the call happens even when no event is sent.
        int hasAdFlag = NativeBridge.hasAd(SubKeyword) ? 1 : 0;
        if (ServiceRegistry.prefs != null) {
            HashMap<String, String> otherParams = new HashMap<>();
            otherParams.put(StringDecoder2.decodeString(new byte[]{}, 160),SubKeyword);
            otherParams.put(StringDecoder2.decodeString(new byte[]{}, 97),""+hasAdFlag);
            ServiceRegistry.prefs.trackEvent(context, StringDecoder.decodeString(new byte[]{}, 205), otherParams);
        }
    }

    public static void reportX2Data(Context context, String subKeyWord, HashMap<String, String> otherParams){
        if (ServiceRegistry.prefs != null) {
            // The caller's map is changed in place, and an existing value under this key is
            // replaced. The map must not be null whenever prefs is set.
            otherParams.put(StringDecoder.decodeString(new byte[]{}, 105),subKeyWord);
            ServiceRegistry.prefs.trackEvent(context, StringDecoder.decodeString(new byte[]{}, 5), otherParams);
        }
    }
}
