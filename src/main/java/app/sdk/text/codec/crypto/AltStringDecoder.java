/*
 * One static accessor that turns the byte array into a String with the platform default charset,
 * whatever the key.
 */
package app.sdk.text.codec.crypto;

/** Hidden-string accessor: returns the bytes it is given as text; nothing is decrypted. */
public final class AltStringDecoder {

    private AltStringDecoder() {
    }

    public static String decodeString(byte[] data, int key) {
        return new String(data);
    }
}
