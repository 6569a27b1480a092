/*
 * Declares entry points implemented in native code and routes responses back to Java through one
 * static ResponseCallback. setResponseCallback stores it, and dispatchResponse forwards each
 * response, id and state to it.
 */
package com.cyretro.unity.callback;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.util.Log;

public class NativeBridge {

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    /**
     * Only one callback is held, so a later setResponseCallback replaces the earlier one, and
     * setting null makes dispatchResponse log an error and drop the response.
     */
    private static ResponseCallback responseCallback;

    public static void setResponseCallback(ResponseCallback responseCallback) {
        NativeBridge.responseCallback = responseCallback;
    }

    public static native void oPHbZmqKgT(int id, String url, String data, float time, int type);

    public static native void lIiyUy(int id);

    public static native void ATgoQuGKsBvPg();

    public static native void DogGyY(String event, String arg);

    public static native void CyxygsyNVuBmZYELkMh(int id, int state);

    // Forwards a response to the registered callback, or logs an error if none is set
    public static void dispatchResponse(String response, int id, int state) {
        if (responseCallback != null) {
            responseCallback.onResponse(response, id, state);
            return;
        }
        Log.e(StringDecoder.decodeString(new byte[]{}, 200), StringDecoder2.decodeString(new byte[]{}, 235));
    }

    public interface ResponseCallback {
        void onResponse(String response, int id, int state);
    }

}
