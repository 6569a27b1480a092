/*
 * Static helpers that hash a file or a byte array into an uppercase hex string, split the class
 * loader's text form into entries, and test strings and byte arrays for emptiness. Both hash
 * methods feed MessageDigest and pass the result through toHex. On failure they log through SecLog
 * and return an empty string instead of throwing.
 */
package com.vivo.secboxsdk.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * Works only from the class loader's toString text. It cuts from the first match of a decoded
     * marker to the end, deletes one decoded substring literally and another by regex, then splits
     * on a decoded pattern. It returns null when there is no class loader or the marker is absent.
     */
    public static String[] getClassPathEntries() {
        ClassLoader classLoader = HashUtils.class.getClassLoader();
        if (classLoader == null) {
            return null;
        }
        String description = classLoader.toString();
        int index = description.indexOf(StringDecoder2.decodeString(new byte[]{}, 219));
        if (index != -1) {
            return description.substring(index).replace(StringDecoder.decode(new byte[]{}, 235), "").replaceAll(StringDecoder.decode(new byte[]{}, 82), "").split(StringDecoder2.decodeString(new byte[]{}, 2));
        }
        return null;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps the signed byte to 0..255, so -1 gives "ff" rather than
            // "ffffffff". A value below 16, such as 10, gives the single character "a" and gets a
            // decoded string prepended.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                buffer.append(StringDecoder.decode(new byte[]{}, 89));
            }
            buffer.append(hex);
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * Returns an empty string for a path that is not a regular file, or when getting the digest,
     * opening or reading throws an Exception.
     */
    public static String digestFile(File file) {
        if (!file.isFile()) {
            return "";
        }
        FileInputStream stream = null;
        byte[] buffer = new byte[20480];
        MessageDigest digest = null;
        boolean failed = false;
        try {
            try {
                digest = MessageDigest.getInstance(StringDecoder2.decodeString(new byte[]{}, 174));
                stream = new FileInputStream(file);
                int read;
                // Only the count actually read is hashed, so a short final chunk adds no leftover
                // bytes from the previous 20480-byte pass.
                while ((read = stream.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } catch (Exception e) {
                failed = true;
                SecLog.logErrorWithCause(StringDecoder2.decodeString(new byte[]{}, 177),
                        StringDecoder.decode(new byte[]{}, 190) + e.getMessage(), e);
            }
        } catch (Throwable t) {
            // Each close path logs with its own tag and message
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    String message = StringDecoder2.decodeString(new byte[]{}, 121) + e.getMessage();
                    SecLog.logErrorWithCause(StringDecoder2.decodeString(new byte[]{}, 38), message, e);
                }
            }
            // Only Throwables that escape the inner catch reach here, and after the close attempt
            // the original one propagates unchanged.
            throw t;
        }
        if (failed) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    String message = StringDecoder2.decodeString(new byte[]{}, 205) + e.getMessage();
                    SecLog.logErrorWithCause(StringDecoder2.decodeString(new byte[]{}, 210), message, e);
                }
            }
            return "";
        }
        // Reaching here means the read loop finished, so the stream is non-null. A close failure
        // is logged but the digest is still returned.
        try {
            stream.close();
        } catch (IOException e) {
            String message = StringDecoder.decode(new byte[]{}, 229) + e.getMessage();
            SecLog.logErrorWithCause(StringDecoder.decode(new byte[]{}, 119), message, e);
        }
        return toHex(digest.digest());
    }

    /**
     * Hashes the array in one update. An unavailable algorithm and any other Exception are logged
     * under different tags, and both yield an empty string.
     */
    public static String digest(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder2.decodeString(new byte[]{}, 204));
            messageDigest.update(data);
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            String message = StringDecoder2.decodeString(new byte[]{}, 105) + e.getMessage();
            SecLog.logErrorWithCause(StringDecoder2.decodeString(new byte[]{}, 72), message, e);
        } catch (Exception e) {
            String message = StringDecoder2.decodeString(new byte[]{}, 15) + e.getMessage();
            SecLog.logErrorWithCause(StringDecoder.decode(new byte[]{}, 80), message, e);
        }
        return "";
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
