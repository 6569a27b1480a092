/*
 * Declares the native entry points of a bridge to native code, plus one static listener slot
 * through which results come back to Java. The class cannot be instantiated and keeps no state
 * besides that listener. Any native method here throws UnsatisfiedLinkError if it is called before
 * a native library providing it has been loaded. Results flow out through notifyLoaded and
 * notifyResult, which forward to whatever listener setListener last stored.
 */
package com.telvodor;

public final class NativeBridge {
    /**
     * Only one listener is held at a time, and setting a new one replaces the old.
     */
    private static ResultListener listener;

    /**
     * Nine int constants with values 0 through 8, declared out of numeric order, each value equal
     * to the number in its name.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_8 = 8;
    public static final int CODE_4 = 4;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_0 = 0;
    public static final int CODE_7 = 7;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;

    /**
     * Private constructor, since every member is static and no instance is needed.
     */
    private NativeBridge() {}

    /**
     * Native declarations have no Java body, so their behavior and the meaning of each argument
     * are defined entirely in the loaded native library.
     */
    public static native void GCZkqo(int param1, int param2);

    public static native boolean hFxowHcGqB();

    public static native int jqjYneGpDMuixe(String str, int code, int size);

    public static native void KGXSvCHQFFMHJ(String str);

    public static native void fUIc(String str);

    public static native String xpHwQN(String str, int code, int width, int height, int frames, int loop);

    public static native void VIdUAwHXYAmJCWZsdDhN(String str);

    public static native void uCWTPG(String str, int code, int style);

    public static native void rCXuLbjhMbddolENM(int param1, int param2, int param3);

    public static native boolean OOpZx(String str);

    public static native void iAoIAw();

    public static native int gFhDNxeMcXGY();

    public static native void jdlgGDyudJqxOx(int param1, int param2);

    public static native boolean hRxQNMcdNgkzJY(String str);

    public static native boolean lcwPCShScbCzEbzNj();

    public static native boolean QkAIhb(String str);

    public static native boolean iiiRMPJlvJOG();

    public static native boolean YIuSIN(String str);

    public static native String sfcg(String str);

    public static native void nPbWgXjhnDkMvPRYH(int mode);

    public static native int lUPZBTNTyzDVS(String str);

    public static native boolean BIYBEV(String str);

    public static native void rehZcMslXqisT();

    public static native void PietqFetGBtynD(int param1, int param2);

    public static native boolean pxYXBTObfzWKOZHjD(String str);

    public static native void RiREjnJcOmSj(String str);

    public static native String XpwImNR(String str);

    public static native void ofJrDS();

    public static native void vpsNTjLZDYnNlZqbD(String str);

    public static native void IOMFNbFZwKQLHGdxQvA(int param1);

    public static native boolean khyzPA(String str, String str2);

    public static native void OnpxwLmxxp(boolean flag);

    public static native void ZSjeLe(int param1, int param2, int param3, String str);

    public static native String DXubPNdYJZowXmTxVJ(String str);

    public static native void LMANXW();

    public static native void mPWBSWvM(int param1);

    public static native void fXjsljGpvAEQr(String str);

    public static native void gyyneLAZlJQDMGtMYIGI(String str);

    public static native int JZCDllYJEudpyT();

    public static native void vDoEk();

    public static native String YmTMkL(String str);

    public static native void ITlcu(int param1, String str);

    public static native void WfEPdpro(int param1, int param2, int param3);

    public static native boolean FQMUcsTpoz(String str, int code);

    public static native boolean dkqoXdeFXTEZHXI(String str);

    public static native int BJZqpEpWuRZ(String str);

    public static native int efvFMW();

    public static native int mgUTKS();

    public static native String gTViVUkF(String str1, String str2);

    public static native String YzsxOtunUdAHYFISr(String str);

    public static native void LMIfqVMGHuzDpRtiCv(String str);

    public static native void kwyrYRhqDxwr(String str, int param1, int param2, int param3, int param4);

    public static native void VVJudsOibcjees(int param1, int param2);

    public static native void vDnJrlFWiNGTM(String str);

    public static native boolean hasAd(String str);

    public static void notifyLoaded() {
        // The field is read once into a local so a setListener(null) on another thread between the
        // check and the call cannot cause a NullPointerException, and with no listener the
        // notification is dropped.
        ResultListener result = listener;
        if (result != null) {
            result.onLoaded();
        }
    }

    /**
     * Forwards the code unchanged to the current listener, reading the field once like
     * notifyLoaded and doing nothing when none is set.
     */
    public static void notifyResult(int code) {
        ResultListener result = listener;
        if (result != null) {
            result.onResult(code);
        }
    }

    /**
     * Replaces any previous listener, and passing null stops all further notifications.
     */
    public static void setListener(ResultListener result) {
        listener = result;
    }

    /**
     * Callback pair used by notifyLoaded and notifyResult, each invoked on whichever thread calls
     * those methods.
     */
    public interface ResultListener {
        void onLoaded();
        void onResult(int code);
    }
}
