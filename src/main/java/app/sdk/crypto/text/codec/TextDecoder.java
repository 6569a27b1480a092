/*
 * One static accessor that turns the byte array into text with the platform default charset.
 */
package app.sdk.crypto.text.codec;

/** Hidden-string accessor: returns the bytes it is given as text; nothing is decrypted. */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(byte[] data, int key) {
        return new String(data);
    }
}
