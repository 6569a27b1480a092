/*
 * Static helpers that convert between ints and big-endian byte arrays for the packet format; the
 * class cannot be instantiated.
 */
package com.vivo.secboxsdk.protocol;

/**
 * Byte helpers of the SecBox packet format (big-endian numbers).
 */
public final class PacketUtils {

    private PacketUtils() {
    }

    /** The unsigned big-endian number held by up to four bytes. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * Fills the array from its last byte backwards with the low bytes of the value; for example,
     * (500, 2) gives {0x01, 0xF4}. Higher bytes that do not fit are dropped.
     */
    static byte[] intToBytes(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            // Unsigned shift, so a negative value gives its two's-complement bytes without the
            // sign smearing into them.
            value >>>= 8;
        }
        return bytes;
    }
}
