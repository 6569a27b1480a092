/*
 * Declares native entry points and routes responses back to Java through one static
 * ResponseCallback. Each native method needs its library loaded in the process first, or the call
 * throws UnsatisfiedLinkError.
 */
package com.telvirix;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.util.Log;

public class NativeBridge{

    /**
     * Only one listener is held: setListener replaces any earlier one, and passing null drops
     * later responses.
     */
    private static ResponseCallback listener;

    public static native void eVdjpR(int index, int key);
    public static native void rBMliVQZohtYp(int index, float percent);
    public static native void ZCSEwdYmPe(int index, int key);
    public static native void BsbTZmohYMFwd(String biz_code, String mac, String sdk_imp, String oaid);
    public static native void tOQYnILpJ(int index);
    public static native void DvbzNpdG(int index);
    public static native void wkCKC();
    public static native void ntpplcwnytqCY();
    public static native void UATCr();
    public static native void VNpHCXcdHWrOw();
    public static native void esqwwXQjvu();

    public interface ResponseCallback{
        void onResponse(int status, String biz_code, String des);
    }

    public static void setListener(ResponseCallback l){
        listener = l;
    }

    /**
     * Without a listener the response is lost and only an error is logged.
     */
    public static void dispatchResponse(int status, String biz_code, String des){
        if(listener != null) {
            listener.onResponse(status, biz_code, des);
        } else{
            Log.e(StringDecoder2.decodeString(new byte[]{}, 104), StringDecoder.decodeString(new byte[]{}, 64));
        }
    }
}
