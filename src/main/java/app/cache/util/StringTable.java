/*
 * Builds constant strings once at class load by running byte arrays and keys through decodeBytes,
 * which undoes a chained XOR.
 */
package app.cache.util;

/**
 * 字符串表
 */

public class StringTable {
    static {
        metaKeyPrefix = new String(decodeBytes(new byte[] {}, 0));
        imeiKey = new String(decodeBytes(new byte[] {}, 38));
        oaidKey = new String(decodeBytes(new byte[] {}, 159));
        new String(decodeBytes(new byte[] {}, 132));
        androidIdKey = new String(decodeBytes(new byte[] {}, 112));
        new String(decodeBytes(new byte[] {}, 112));
        decodedText = new String(decodeBytes(new byte[] {}, 46));
        encodedValue6 = new String(decodeBytes(new byte[] {}, 143));
        encodedValue7 = new String(decodeBytes(new byte[] {}, 84));
        new String(decodeBytes(new byte[] {}, 90));
    }

    /**
     * Works in place and returns the same array: walking from the end, each byte is XORed with its
     * predecessor, then the first with the low byte of enc_key. Example: {1,3,6} with key 5
     * becomes {4,2,5}.
     */
    public static byte[] decodeBytes(byte[] data, Integer enc_key) {
        byte decoded[] = data;
        if (decoded.length == 0) return decoded;
        // Descending order matters because each step must read the predecessor before it is
        // changed.
        for(int i=decoded.length - 1; i > 0; i--) {
            decoded[i] = (byte) (decoded[i] ^ decoded[i-1]);
        }
        decoded[0] = (byte) (decoded[0] ^ enc_key);

        return decoded;
    }

    public static final String metaKeyPrefix;
    public static final String imeiKey;
    public static final String oaidKey;
    public static final String androidIdKey;
    public static final String decodedText;
    public static final String encodedValue6;
    public static final String encodedValue7;
}
