package com.vivo.unionsdk.calls;

import app.sdk.crypto.StringDecoder2;

import com.vivo.unionsdk.open.template.SdkCall;

public class CallHandlerFactory {
    public static CallHandler create(SdkCall sdkCall) {
        String call = sdkCall.getCall();
        // Only the real-name call has a dedicated handler; everything else is logged.
        boolean isRealNameCall = call.hashCode() == 444983309
                && call.equals(StringDecoder2.decodeString(new byte[]{}, 207));
        if (!isRealNameCall) {
            return new LogCallHandler();
        }
        return new RealNameCallHandler();
    }
}
