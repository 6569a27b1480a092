/*
 * Builds a device fingerprint string for anti-fraud emulator detection by turning a series of
 * checks into flags. collectDeviceInfo runs the checks one by one and appends each boolean through
 * formatFlag, which maps it to one of two decoded strings. The checks look for listed files on
 * disk, search the CPU info file for keywords, match the caller's string against known names,
 * compare Build fields with decoded values, and compare the lowercased mac. Each check catches its
 * own exceptions and reports false, so one failing probe never stops the string from being built.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Build;

import com.vivo.mobilead.antifraud.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;

public final class EmulatorDetector {

    private static String emptyTag = "";
    /**
     * Paths that hasRootFiles probes, and if any one of them exists the first flag is set.
     */
    private static final String[] rootFiles = {};
    private static final String[] cpuInfoKeywords = {};
    private static final String[] emulatorFiles = {};
    private static final String[] emulatorNames = {};

    // Appends the flag string of every emulator check in a fixed order
    public static String collectDeviceInfo(String 网络类型, String mac) {
        StringBuilder sb = new StringBuilder();
        // Each flag's position in the result identifies its check, and the fourth slot is always
        // the false flag.
        sb.append(formatFlag(hasRootFiles()))
                .append(formatFlag(cpuInfoMatches()))
                .append(formatFlag(hasEmulatorFiles()))
                .append(formatFlag(false))
                .append(formatFlag(isKnownEmulatorName(网络类型)));
        // Each decoded value is the receiver of equals, so a null Build field compares false
        // instead of throwing, as long as decoding returns a string.
        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String HARDWARE = Build.HARDWARE;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        // The || chain stops at the first field that matches, so any single match sets the sixth
        // flag.
        return sb.append(formatFlag(StringDecoder2.decodeString(new byte[]{}, 167).equals(BOARD)
                || StringDecoder2.decodeString(new byte[]{}, 154).equals(BOOTLOADER)
                || StringDecoder2.decodeString(new byte[]{}, 2).equals(BRAND)
                || StringDecoder.decodeString(new byte[]{}, 77).equals(DEVICE)
                || StringDecoder2.decodeString(new byte[]{}, 186).equals(MODEL)
                || StringDecoder2.decodeString(new byte[]{}, 84).equals(PRODUCT)
                || StringDecoder.decodeString(new byte[]{}, 102).equals(HARDWARE)))
                .append(formatFlag(isLowerCaseEqual(mac))).toString();
    }

    private static boolean isEmulatorBuild() {
        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String HARDWARE = Build.HARDWARE;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        return StringDecoder.decodeString(new byte[]{}, 201).equals(BOARD) || StringDecoder.decodeString(new byte[]{}, 203).equals(BOOTLOADER) || StringDecoder2.decodeString(new byte[]{}, 44).equals(BRAND) ||
                StringDecoder.decodeString(new byte[]{}, 46).equals(DEVICE) || StringDecoder2.decodeString(new byte[]{}, 131).equals(MODEL) || StringDecoder.decodeString(new byte[]{}, 24).equals(PRODUCT) || StringDecoder.decodeString(new byte[]{}, 81).equals(HARDWARE);
    }

    /**
     * True and false map to two different decoded strings, so the output's length and content
     * depend on those decoded values.
     */
    private static String formatFlag(boolean 逻辑结果) {
        return 逻辑结果 ? StringDecoder.decodeString(new byte[]{}, 80) : StringDecoder2.decodeString(new byte[]{}, 131);
    }

    /**
     * Returns true at the first listed path that exists, and a SecurityException or any other
     * exception from the file checks yields false.
     */
    private static boolean hasRootFiles() {
        try {
            for (int i = 0; i < rootFiles.length; i++) {
                if (new File(rootFiles[i | 0 | 0]).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Matching ignores case, and a null argument gives false because equalsIgnoreCase(null)
     * returns false.
     */
    private static boolean isKnownEmulatorName(String s) {
        try {
            int i;
            //常见的模拟器/虚拟机型号判断
            for (i = 0; i < emulatorNames.length; i++) {
                if (emulatorNames[i].equalsIgnoreCase(s)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean hasEmulatorFiles() {
        try {
            for (int i = 0; i < emulatorFiles.length; i++) {
                if (new File(emulatorFiles[i | 0 | 0]).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean isSimulated() {
        return false;
    }

    /**
     * Reads the whole file into a buffer sized from its reported length, builds a string with the
     * platform default charset, and returns true if it contains any keyword.
     */
    private static boolean cpuInfoMatches() {
        FileInputStream fis = null;
        try {
            File cpuInfoFile = new File(StringDecoder2.decodeString(new byte[]{}, 117));
            if (cpuInfoFile.exists() && cpuInfoFile.canRead()) {
                byte[] data = new byte[(int) cpuInfoFile.length()];
                try {
                    fis = new FileInputStream(cpuInfoFile);
                    fis.read(data);
                    String cpuInfo = new String(data);
                    for (int i = 0; i < cpuInfoKeywords.length; i++) {
                        if (cpuInfo.contains(cpuInfoKeywords[i])) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Runs even after the early return true, so the stream is closed on every
                    // path, and fis is still null if opening the file failed.
                    IoUtils.closeQuietly(fis);
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * toLowerCase uses the default locale, and a null mac throws NullPointerException, which is
     * caught here and gives false.
     */
    private static boolean isLowerCaseEqual(String mac) {
        try {
            return mac.toLowerCase().equals(StringDecoder.decodeString(new byte[]{}, 211));
        } catch (Exception e) {
        }
        return false;
    }


}
