/*
 * Four static accessors share one body: each builds a String from the byte array with the platform
 * default charset. The int argument plays no part in the result, so every caller gets the same
 * text whichever accessor it uses.
 */
package app.sdk.crypto;

/**
 * Hidden-string accessor. The strings of this build are not recoverable, so each call returns the
 * bytes it is given as text; nothing is decrypted.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decodeString(byte[] data, int key) {
        return new String(data);
    }

    public static String decode(byte[] data, int key) {
        return new String(data);
    }

    public static String decrypt(byte[] data, int key) {
        return new String(data);
    }

    public static String getString(byte[] data, int key) {
        return new String(data);
    }
}
