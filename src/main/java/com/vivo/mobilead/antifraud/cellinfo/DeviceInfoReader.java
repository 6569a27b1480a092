/*
 * Works out a name for the running app's uid and hands it to an InfoSink. getAppUidName first runs
 * a shell command through execShellCommand, which collects the process output with
 * readStreamToString, and parses a number from that output. If the result is zero, it falls back
 * to the uid in the application info of the context held by AppContextHolder. resolveUidName turns
 * the uid into a name, either by formatting it or by reflection, depending on the API level.
 * reportDeviceUid runs a second command and passes the name to the sink only if that command
 * printed something.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.deviceid.InfoSink;
import com.vivo.mobilead.antifraud.context.AppContextHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public final class DeviceInfoReader {
    private static String getAppUidName() {
        int uid = 0;
        try {
            // The uid is parsed from the text that starts four characters after the last match of
            // one decoded marker and ends at the last match of a second marker, with a decoded
            // regex removed; uid stays 0 unless what remains is non-empty and all digits.
            String s = execShellCommand(StringDecoder2.decodeString(new byte[]{(byte) 97, (byte) 119, (byte) 112, (byte) 43, (byte) 88, (byte) 110, (byte) 69, (byte) 66, (byte) 99, (byte) 120, (byte) 120, (byte) 47, (byte) 85, (byte) 67, (byte) 78, (byte) 71, (byte) 75, (byte) 107, (byte) 120, (byte) 106, (byte) 65, (byte) 71, (byte) 99, (byte) 86, (byte) 101, (byte) 103, (byte) 57, (byte) 47, (byte) 10}, 8));
            if (!TextUtils.isEmpty(s)) {
                int uidx = s.lastIndexOf(StringDecoder.decodeString(new byte[]{}, 121));
                int i = s.lastIndexOf(StringDecoder.decodeString(new byte[]{}, 48));
                if (uidx >= 0) {
                    uidx = uidx + 4;
                    // If the end marker is missing (i <= 0), the substring runs to the end of the
                    // output; if the marker lies before uidx, substring throws and the empty catch
                    // leaves uid at 0.
                    s = s.substring(uidx, i > 0 ? i : s.length()).replaceAll(StringDecoder.decodeString(new byte[]{}, 171), "");
                    boolean f = (s == null || s.length() == 0) ? false : true;
                    for (int ii = 0; ii < s.length(); ii++) {
                        if (!Character.isDigit(s.charAt(ii))) {
                            f = false;
                            break;
                        }
                    }
                    if (f) {
                        // A digit string beyond int range makes valueOf throw, which also leaves
                        // uid at 0.
                        uid = Integer.valueOf(s);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Zero means the shell route failed, so the context's own uid is tried; zero from both
        // routes gives null.
        if (uid == 0) {
            try {
                Context context=AppContextHolder.context;
                if (context != null) {
                    uid = context.getApplicationInfo().uid;
                }
            } catch (Exception e) {
            }
        }
        if (uid == 0) {
            return null;
        }
        return resolveUidName(uid);
    }

    private static String resolveUidName(final int uid) {
        if (Build.VERSION.SDK_INT > 27) {
            // API 28 and later skip reflection and format the uid minus 10000, Android's first
            // application uid, so uid 10057 yields 57 inside the decoded pattern.
            return String.format(Locale.CHINA, StringDecoder.decodeString(new byte[]{}, 215), uid - 10000);
        }
        try {
            // Older releases read a static field of a class loaded by name, call a method on it
            // with the uid and read a declared field of the result; a null at any step returns
            // null, and an exception falls through to the formatted value below.
            final Class c = Class.forName(StringDecoder2.decodeString(new byte[]{}, 78));
            Field field = c.getDeclaredField(StringDecoder.decodeString(new byte[]{}, 232));
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            final Object instance = field.get(null);
            if (instance == null) {
                return null;
            }
            final Method method = instance.getClass().getMethod(StringDecoder2.decodeString(new byte[]{}, 213), int.class);
            if (method == null) {
                return null;
            }
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            final Object result = method.invoke(instance, uid);
            if (result == null) {
                return null;
            }
            field = result.getClass().getDeclaredField(StringDecoder2.decodeString(new byte[]{}, 43));
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return (String) field.get(result);
        } catch (Exception e) {
        }
        // This uses the same arithmetic as the API 28 branch but a different decoded pattern.
        return String.format(Locale.CHINA, StringDecoder.decodeString(new byte[]{}, 139), uid - 10000);
    }

    /**
     * Reads 512-byte chunks until read returns 0 or -1 and turns each chunk into text with the
     * default charset; if the read throws, the text read so far is still returned.
     */
    private static String readStreamToString(BufferedInputStream stream) {
        byte[] buffer = new byte[512];
        StringBuilder sb = new StringBuilder();
        try {
            int size;
            do {
                size = stream.read(buffer);
                if (size > 0) {
                    sb.append(new String(buffer, 0, size));
                }
            } while (size > 0);
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * The output is returned only after waitFor completes, and null is returned if exec, reading
     * or waiting throws; finally closes the stream and destroys the process on every path.
     */
    private static String execShellCommand(final String cmd) {
        Process process = null;
        BufferedInputStream in = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            in = new BufferedInputStream(process.getInputStream());
            try {
                String output = readStreamToString(in);
                process.waitFor();
                return output;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Returns silently when no uid name is found, when the second command prints nothing, or on
     * any exception, including a null listener; otherwise the name is set on the listener.
     */
    public static void reportDeviceUid(final InfoSink listener) {
        try {
            final String uidName = getAppUidName();
            if (TextUtils.isEmpty(uidName)) {
                return;
            }
            final String s = execShellCommand(StringDecoder.decodeString(new byte[]{}, 216));
            if (TextUtils.isEmpty(s)) {
                return;
            }
            final String[] split = s.split(StringDecoder.decodeString(new byte[]{}, 34));
            if (split.length <= 0) {
                return;
            }
            listener.setUidName(uidName);
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same checks as reportDeviceUid, with a different decoded command and separator.
     */
    @SuppressWarnings("unused")
    private static void reportUidFallback(final InfoSink listener) {
        try {
            final String uidName = getAppUidName();
            if (TextUtils.isEmpty(uidName)) {
                return;
            }
            final String s = execShellCommand(StringDecoder2.decodeString(new byte[]{}, 252));
            if (TextUtils.isEmpty(s)) {
                return;
            }
            final String[] split = s.split(StringDecoder.decodeString(new byte[]{}, 177));
            if (split.length <= 0) {
                return;
            }
            listener.setUidName(uidName);
        } catch (Exception e) {
        }
    }

    /**
     * True only for a non-empty string whose characters all pass Character.isDigit, the same test
     * getAppUidName applies inline.
     */
    private static boolean isAllDigits(final String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
