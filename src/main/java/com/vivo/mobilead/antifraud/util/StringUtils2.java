/*
 * String helpers for empty and blank checks, null-tolerant equality, a reversible hex encoding
 * with every byte bit-inverted, and random or time-based identifiers. encodeString and
 * decodeString share bitwiseNot, and decodeString relies on hexToBytes reading the hex two
 * characters per byte. No method keeps state.
 */
package com.vivo.mobilead.antifraud.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public final class StringUtils2 {

    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    private static boolean isBlank(String string) {
        // Trims first so whitespace-only strings count as blank; null stays null and is blank.
        return isEmpty(trimOrNull(string));
    }

    private static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    private static String trimOrNull(String string) {
        if (string == null) {
            return null;
        }
        return string.trim();
    }

    private static String nullToEmpty(String string) {
        if (string == null) {
            return "";
        }
        return string;
    }

    public static boolean equals(String a, String b) {
        // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal.
        return TextUtils.equals(a, b);
    }

    // Inverts every byte of the input and writes the result as hex.
    private static String encodeString(String input) {
        byte[] notBytes = bitwiseNot(input.getBytes());
        StringBuilder sb = new StringBuilder(notBytes.length << 1);
        for (byte b : notBytes) {
            int value = b;
            // Moves a negative signed byte into 0-255: 'A' is 0x41, inverted to -66, plus 256
            // gives 190, written as "be".
            while (value < 0) {
                value += 256;
            }
            // Values under 16 give a single hex digit, so a decoded fragment goes in front of
            // them.
            if (value < 0x10) sb.append(StringDecoder.decode(new byte[]{}, 9));
            sb.append(Integer.toString(value, 16));
        }
        return sb.toString();
    }

    // Parses hex and inverts every byte back.
    public static String decodeString(String input) {
        byte[] hexBytes = hexToBytes(input);
        byte[] notBytes = bitwiseNot(hexBytes);
        // Uses the platform default charset, as getBytes does in encodeString; "be" parses to 0xBE
        // and inverts back to 0x41, which is 'A'.
        return new String(notBytes);
    }

    private static byte[] hexToBytes(String hexString) {
        byte[] bytes = hexString.getBytes();
        int length = bytes.length;
        byte[] result = new byte[length / 2];
        // Expects an even count of hex characters: each step reads the two-character slice at i
        // and stores its value at i / 2.
        for (int i = 0; i < length; i += 2) {
            String hexByte = new String(bytes, i, 2);
            result[i / 2] = (byte) Integer.parseInt(hexByte, 16);
        }
        return result;
    }

    private static byte[] bitwiseNot(byte[] input) {
        byte[] result = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            result[i] = (byte) ~input[i];
        }
        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            int value = b;
            while (value < 0) {
                value += 256;
            }
            if (value < 0x10) sb.append(StringDecoder2.decode(new byte[]{}, 224));
            sb.append(Integer.toString(value, 16));
        }
        return sb.toString();
    }

    private static String randomLetters(int length) {
        char[] chars = new char[length];
        Random rand = new Random();
        for (int i = 0; i < length; i++) {
            // nextInt(26) picks 0-25, so each char is a lowercase letter from a to z; a length of
            // 0 gives an empty string.
            chars[i] = (char) (rand.nextInt(26) + 'a');
        }
        return new String(chars);
    }

    public static String generateUniqueId() {
        long currentTime = System.currentTimeMillis();
        // randomNum lies in 0 to 99999; it and the millisecond time fill the decoded format
        // pattern, formatted with Locale.CHINA.
        int randomNum = new Random().nextInt(100000);
        return String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}, 95), currentTime, randomNum);
    }
  
}
