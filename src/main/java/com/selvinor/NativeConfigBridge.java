/*
 * Declares native configuration calls and keeps one Java-side listener for replies.
 * deliverResponse forwards code, type and result to the listener set through setListener. When no
 * listener is set, it logs an error instead.
 */
package com.selvinor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.util.Log;

public class NativeConfigBridge {

    /**
     * These methods have no Java bodies; each call fails with UnsatisfiedLinkError unless a loaded
     * native library supplies its implementation.
     */
    public static native void BpLdfQGLeR(String key);
    public static native void PhPZwiOOz(String key, String value);
    public static native void MGPOtsunXVPrGMG();
    public static native void IUpAyRovsmyd(int code, String type, int length);
    public static native void PXtfOECZMgTMnEn();
    public static native void GbJAmXOvIUg(String first, String second, String third, String fourth);
    public static native void ELISdzUYl(String type, String key, float value);

    public static native void eJmNRDxwgFZ();
    public static native void VuYuQgOfpytyc(int mode);

    public static native void ExlTZJ(String name, int count, float value);

    public static native void qGvLod();
    public static native void EeUxyzESQJ(String name, float value);

    public static native void ERPAFeFYni(String name);

    public static native void XkebDOIMTIKLoXl(String name, int count, float value);

    public static native void odmSPnQBY(String first, String second, String third, String fourth);



    /**
     * It has the same shape as NativeCallbackBridge.ResponseListener but is a distinct type, so
     * one implementation cannot be registered with both bridges unless it implements both
     * interfaces.
     */
    public interface ResponseListener {
        void onResponse(int code, String type, String result);
    }

    /**
     * A single static slot is shared by all callers: the last setListener wins, and null returns
     * delivery to error logging.
     */
    private static ResponseListener listener;

    public static void setListener(ResponseListener listener) {
        NativeConfigBridge.listener = listener;
    }

    public static native void rKFSyz();

    /**
     * 将响应转发给已注册的监听器，未注册时记录错误日志
     */
    public static void deliverResponse(int code, String type, String result) {
        // A reply that arrives before any listener is set is not queued; it is dropped after the
        // error is logged.
        if (listener != null) {
            listener.onResponse(code, type, result);
        }else{
            Log.e(StringDecoder2.decodeString(new byte[]{}, 228),StringDecoder.decodeString(new byte[]{}, 42));
        }
    }
    public static native void hjCbuhRAMGeEKWYwGiCk(String key, int value, float amount);

    public static native void jhVOlUIIeZEGi(String type, String key, float value);

    public static native void xQCZUbJrh();



}
