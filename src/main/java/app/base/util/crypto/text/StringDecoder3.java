/*
 * Builds a String from the bytes with the platform's default charset; the key argument is ignored.
 */
package app.base.util.crypto.text;

/** Hidden-string accessor: returns the bytes it is given as text; nothing is decrypted. */
public final class StringDecoder3 {

    private StringDecoder3() {
    }

    public static String decodeString(byte[] data, int key) {
        return new String(data);
    }
}
