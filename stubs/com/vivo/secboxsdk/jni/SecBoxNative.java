/*
 * Stand-in for the Java side of the SecBox native library, which is not part of this project (a native
 * library is not rebuilt). The methods are declared native and no library is loaded, so each call throws
 * UnsatisfiedLinkError, which SecBoxCipher reports as a failed operation.
 */
package com.vivo.secboxsdk.jni;

public final class SecBoxNative {

    private SecBoxNative() {
    }

    public static native byte[] aesEncrypt(byte[] data, byte[] key, byte[] iv);

    public static native byte[] aesDecrypt(byte[] data, byte[] key, byte[] iv);

    public static native byte[] rsaEncrypt(byte[] data);
}
