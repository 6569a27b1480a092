/*
 * Hashes a string with a MessageDigest whose algorithm name comes from a decoded string, then
 * renders the digest bytes as uppercase hexadecimal, two characters per byte, and lowercases the
 * result before returning it.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public DigestUtil() {
    }

    public static final String digestHex(String data) throws NoSuchAlgorithmException {
        char[] HexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            // getBytes uses the platform default charset, so the same text can hash differently on
            // platforms with different defaults.
            byte[] input = data.getBytes();
            MessageDigest digester = MessageDigest.getInstance(StringDecoder2.decodeString(new byte[]{43, 76, 121, 74, 10}, 181));
            digester.update(input);
            byte[] digestBytes = digester.digest();
            int len = digestBytes.length;
            // Each byte becomes two hex digits, so the buffer is twice the digest length; for
            // example, 16 digest bytes give 32 characters.
            char[] chars = new char[len << 1];
            int ix = 0;

            for(int i = 0; i < len; ++i) {
                byte byt = digestBytes[i];
                // The unsigned shift and the mask select the high nibble, then the low one; byte
                // 0xA7 yields 'A' then '7', later lowercased to "a7".
                chars[ix++] = HexArray[byt >>> 4 & 15];
                chars[ix++] = HexArray[byt & 15];
            }

            String hex = new String(chars);
            return hex.toLowerCase();
        } catch (Exception e) {
            // Any failure, including an unknown algorithm name, propagates to the caller
            // unchanged.
            throw e;
        }
    }
}
