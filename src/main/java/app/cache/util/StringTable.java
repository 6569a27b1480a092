package app.cache.util;

/**
 * 字符串表
 */

public class StringTable {
    static {
        encodedValue1 = new String(decodeBytes(new byte[] {}, 0));
        encodedValue2 = new String(decodeBytes(new byte[] {}, 38));
        encodedValue3 = new String(decodeBytes(new byte[] {}, 159));
        new String(decodeBytes(new byte[] {}, 132));
        encodedValue4 = new String(decodeBytes(new byte[] {}, 112));
        new String(decodeBytes(new byte[] {}, 112));
        encodedValue5 = new String(decodeBytes(new byte[] {}, 46));
        encodedValue6 = new String(decodeBytes(new byte[] {}, 143));
        encodedValue7 = new String(decodeBytes(new byte[] {}, 84));
        new String(decodeBytes(new byte[] {}, 90));
    }

    public static byte[] decodeBytes(byte[] data, Integer enc_key) {
        byte decoded[] = data;
        for(int i=decoded.length - 1; i > 0; i--) {
            decoded[i] = (byte) (decoded[i] ^ decoded[i-1]);
        }
        decoded[0] = (byte) (decoded[0] ^ enc_key);

        return decoded;
    }

    public static final String encodedValue1;
    public static final String encodedValue2;
    public static final String encodedValue3;
    public static final String encodedValue4;
    public static final String encodedValue5;
    public static final String encodedValue6;
    public static final String encodedValue7;
}
