/*
 * Two static accessors with one body: each turns the byte array into a String with the platform
 * default charset, whatever key is passed.
 */
package app.sdk.crypto.strings.codec;

/** Hidden-string accessor: returns the bytes it is given as text; nothing is decrypted. */
public final class SecondaryStringDecoder {

    private SecondaryStringDecoder() {
    }

    public static String decode(byte[] data, int key) {
        return new String(data);
    }

    public static String decodeString(byte[] data, int key) {
        return new String(data);
    }
}
