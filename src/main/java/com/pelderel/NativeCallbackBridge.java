/*
 * Declares native methods and keeps one Java-side listener. deliverResponse forwards code, type
 * and result to the listener set through setListener, or logs an error when none is set.
 */
package com.pelderel;

import app.sdk.crypto.StringDecoder2;

import android.util.Log;

public class NativeCallbackBridge {

    /**
     * Each native method needs its implementation registered from a loaded library; calling one
     * before that throws UnsatisfiedLinkError.
     */
    public static native void FmnvPtevHrx(String tag, String key, String value);
    public static native void JlVCvZdhIgtYsLDGNlFG(String message);
    public static native void cMRNUD(String channel);
    public static native void zFxDUL(String channel);
    public static native void fBLLIikXCHrLOCv(int value);

    public interface ResponseListener {
        void onResponse(int code, String type, String result);
    }

    /**
     * There is a single static slot, so a new setListener call replaces the previous listener, and
     * passing null turns delivery back into error logging.
     */
    private static ResponseListener listener;


    public static native void fwDrNWIOfwiO(String tag, String key, String value);


    public static void setListener(ResponseListener listener) {
        NativeCallbackBridge.listener = listener;
    }

    /**
     * 将响应转发给已注册的监听器，未注册时记录错误日志
     */
    public static void deliverResponse(int code, String type, String result) {
        if (listener != null) {
            listener.onResponse(code, type, result);
        }else{
            Log.e(StringDecoder2.decodeString(new byte[]{}, 236), StringDecoder2.decodeString(new byte[]{}, 174));
        }
    }
    public static native void FZBdBIBY(int key, int value);

    public static native void PQjZHYbxvuLjSxv(int key, int value);


}
