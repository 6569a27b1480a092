/*
 * Reads an integer from the JSON text that the remote config exposes as its extra value and
 * returns it. Without a config, with an empty extra value, or when parsing fails, the result stays
 * 0.
 */
package app.ad.cache;

import app.sdk.crypto.StringDecoder2;
import app.base.util.crypto.text.StringDecoder3;
import app.analytics.AppSdk;
import app.remoteconfig.RemoteConfig;
import app.cache.util.AppLogger;

import android.text.TextUtils;

import org.json.JSONObject;

public class VersionLoader {
    public static int loadVersion() {
        RemoteConfig remoteConfig = AppSdk.shared().getRemoteConfig();
        int version = 0;
        if (remoteConfig != null) {
            String extra = remoteConfig.getExtra();
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 165), StringDecoder2.decodeString(new byte[]{}, 78) + extra);
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jo = new JSONObject(extra);
                    // optInt yields 0 when the key is absent or not numeric, so a missing field is
                    // indistinguishable from a version of 0.
                    version = jo.optInt(StringDecoder3.decodeString(new byte[]{}, 104));
                    AppLogger.logDebugMessage(StringDecoder3.decodeString(new byte[]{}, 215), StringDecoder2.decodeString(new byte[]{}, 223) + version);
                } catch (Exception e) {
                    // Only reached before version is assigned when the JSON constructor throws, so
                    // malformed text returns 0.
                    e.printStackTrace();
                }
            }

        }
        return version;
    }
}
