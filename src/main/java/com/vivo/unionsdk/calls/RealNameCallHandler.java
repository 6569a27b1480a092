/*
 * Serves a call by asking the SDK client for real-name info on the call's context and turning the
 * asynchronous answer into a string map for the call's callback. Success and failure each put
 * "true" under their own decoded key, and success also adds the authentication flag and the info
 * code.
 */
package com.vivo.unionsdk.calls;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;
import java.util.Map;

public class RealNameCallHandler implements CallHandler {
    @Override
    public void handle(ISdkClient sdkClient, final SdkCall sdkCall) {
        // The context is cast to Activity, so a call built with any other context type throws
        // ClassCastException before the client is asked.
        sdkClient.getRealNameInfo((Activity) sdkCall.getContext(),
                new VivoRealNameInfoCallback() {
                    @Override
                    public void onGetRealNameInfoSucc(boolean isRealNameAuthencation, int infoCode) {
                        Map<String, String> result = new HashMap<>();
                        // Every value is stored as text, so the receiver must parse the flag and
                        // the info code back into boolean and int.
                        result.put(StringDecoder2.decodeString(new byte[]{}, 69), String.valueOf(true));
                        result.put(StringDecoder2.decodeString(new byte[]{}, 189),
                                String.valueOf(isRealNameAuthencation));
                        result.put(StringDecoder2.decodeString(new byte[]{}, 81), String.valueOf(infoCode));
                        sdkCall.getCallback().onSdkResult(result);
                    }

                    @Override
                    public void onGetRealNameInfoFailed() {
                        Map<String, String> result = new HashMap<>();
                        result.put(StringDecoder.decodeString(new byte[]{}, 124), String.valueOf(true));
                        sdkCall.getCallback().onSdkResult(result);
                    }
                });
    }
}
