/*
 * Runs a real-name query through the generic call mechanism: it builds a call with a decoded name,
 * attaches the activity as context, and registers a callback that parses the returned string map
 * back into the typed callback.
 */
package com.vivo.unionsdk.client2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

public class RealNameHelper {
    public static void queryRealName(Activity activity, final VivoRealNameInfoCallback callback) {
        SdkCallback realNameCallback = new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> result) {
                // The flag is read with a default of false, so an empty map or a missing key goes
                // to onGetRealNameInfoFailed.
                if (Helpers.stringToBoolean(result
                        .get(StringDecoder.decodeString(new byte[]{}, 140)), false)) {

                    boolean isRealNameAuthencation = Helpers.stringToBoolean(result
                            .get(StringDecoder2.decodeString(new byte[]{}, 154)), false);
                    // A missing or unparsable info code becomes 0.
                    int infoCode = Helpers.stringToInt(result
                            .get(StringDecoder.decodeString(new byte[]{}, 77)), 0);
                    callback.onGetRealNameInfoSucc(isRealNameAuthencation, infoCode);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        };
        SdkCall call = SdkCall.newCall(StringDecoder
                .decodeString(new byte[]{}, 171));

        // Context and callback are both attached before call(), because the real-name handler
        // casts the context and reports through the callback.
        call.withContext(activity).setCallback(realNameCallback).call();
    }
}
