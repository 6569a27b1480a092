/*
 * Static helpers with no state of their own; only hasPermission reads the shared context. readFile
 * and digest throw IOException, while hashString and closeQuietly swallow failures.
 */
package com.vivo.mobilead.antifraud.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.deviceid.ReportInfo;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Byte, file and permission helpers of the anti-fraud parts.
 */
public final class IoUtils {

    /**
     * Indexed by a four-bit value from 0 to 15.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Base64 without line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns the report's own object, not a copy.
     */
    public static JSONObject serialize(ReportInfo report) {
        return report.toJson();
    }

    /** Lower-case hex, two digits a byte. */
    public static String bytesToHex(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("no data");
        }
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask removes the sign bits left by the shift: for byte 0xAB (-85), -85 >> 4 is
            // -6 and & 0xF gives 10, so "a"; -85 & 0xF is 11, so "b", giving "ab".
            chars[2 * i] = HEX[(data[i] >> 4) & 0xF];
            chars[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(chars);
    }

    /** The SHA-256 digest of {@code data}, in hex. */
    public static String digest(byte[] data) throws IOException {
        try {
            return bytesToHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Rewrapped so callers only handle IOException.
            throw new IOException(e);
        }
    }

    /** The SHA-256 digest of {@code value}'s UTF-8 bytes, in hex; empty when it cannot be made. */
    public static String hashString(String value) {
        try {
            // A null value throws inside and also gives "".
            return digest(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasPermission(String permission) {
        Context context = AppContextHolder.context;
        // False without a context as well as when the permission is not granted.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized from the length reported at open time; the loop stops early at end of stream,
            // and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) != -1; ) {
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } finally {
            closeQuietly(in);
        }
    }
}
