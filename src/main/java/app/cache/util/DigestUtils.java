/*
 * Turns strings into hexadecimal message digests using java.security.MessageDigest, by two routes.
 * digestHexString formats each byte with Integer.toHexString and returns an empty string on
 * failure. digestString formats through bytesToHex and the HEX_DIGITS table, and on failure
 * returns what its comment describes. Each method passes its own decoded algorithm name, and both
 * hash the text's bytes in the platform default charset.
 */
package app.cache.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.security.MessageDigest;

public final class DigestUtils {
    /**
     * Looked up by nibble value 0..15, so the order of the entries sets the output digits.
     */
    public static final String[] HEX_DIGITS = {StringDecoder2.decodeString(new byte[]{}, 213),
            StringDecoder.decodeString(new byte[]{}, 120),
            StringDecoder2.decodeString(new byte[]{}, 98),
            StringDecoder2.decodeString(new byte[]{}, 111),
            StringDecoder.decodeString(new byte[]{}, 33),
            StringDecoder.decodeString(new byte[]{}, 231),
            StringDecoder.decodeString(new byte[]{}, 107),
            StringDecoder.decodeString(new byte[]{}, 234),
            StringDecoder.decodeString(new byte[]{}, 148),
            StringDecoder2.decodeString(new byte[]{}, 31),
            StringDecoder.decodeString(new byte[]{}, 19),
            StringDecoder.decodeString(new byte[]{}, 143),
            StringDecoder.decodeString(new byte[]{}, 125),
            StringDecoder.decodeString(new byte[]{}, 38),
            StringDecoder.decodeString(new byte[]{}, 158),
            StringDecoder.decodeString(new byte[]{}, 152)
    };
    /**
     * bytes must not be null; an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0;; i++) {
            if (i >= bytes.length)
                return stringBuffer.toString();
            stringBuffer.append(byteToHex(bytes[i]));
        }
    }
    public static String byteToHex(byte b) {
        // Widens the byte to 0..255 before splitting it into high and low nibbles. For example, -1
        // becomes 255, giving indices 15 and 15.
        int unsigned = b;
        if (b < 0)
            unsigned += 256;
        return HEX_DIGITS[unsigned / 16] + HEX_DIGITS[unsigned % 16];
    }
    public static String digestHexString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance(StringDecoder2.decodeString(new byte[]{70,70,66,108,10}, 89)).digest(text.getBytes());
            StringBuilder stringBuilder = new StringBuilder("");
            int length = digest.length;
            for (int j = 0;; j++) {
                if (j >= length)
                    return stringBuilder.toString();
                int k = digest[j];
                // OR-ing with 0xFFFFFF00 always produces eight hex digits, so substring(6) keeps
                // the last two, including a leading zero. For example, 0x05 gives "ffffff05", then
                // "05".
                stringBuilder.append(Integer.toHexString(k & 0xFF | 0xFFFFFF00).substring(6));
            }
        } catch (Exception exception) {
            // Any exception, including an unknown algorithm name or null text, is printed and
            // yields an empty string.
            exception.printStackTrace();
            return "";
        }
    }
    public static String digestString(String text) {
        String result = null;
        try {
            result = new String(text);
            result = bytesToHex(MessageDigest.getInstance(StringDecoder.decodeString(new byte[]{}, 147)).digest(result.getBytes()));
        } catch (Exception exception) {
            // on failure the copy of the input (or null) is returned
        }
        return result;
    }
}
