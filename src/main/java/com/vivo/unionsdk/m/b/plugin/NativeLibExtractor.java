/*
 * Copies native libraries out of a plugin archive into a destination directory, choosing one ABI
 * for the whole copy. matchAbis builds the ABI order by intersecting the ABI folders found in the
 * host app's own APK with the device's supported ABIs. copyMatchingLibs then tries those ABIs in
 * order against the plugin archive and stops at the first one extractLib reports as done.
 */
package com.vivo.unionsdk.m.b.plugin;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibExtractor {
    public static void extractNativeLibs(Context context, String srcPath,
                                         String destDirPath) throws IOException {

        File destDir = new File(destDirPath);
        // The mkdirs result is not checked; an already existing directory is fine.
        destDir.mkdirs();

        ArrayList<String> supportedAbis = matchAbis(context);
        copyMatchingLibs(srcPath, destDir, supportedAbis);
    }

    private static void copyMatchingLibs(String srcPath, File destDir,
                                         ArrayList<String> supportedAbis) throws IOException {

        try (ZipFile zipFile = new ZipFile(srcPath)) {
            for (String abi : supportedAbis) {
                // Stops at the first ABI for which extractLib returns true; later ABIs are tried
                // only when earlier ones copied nothing.
                if (extractLib(zipFile, abi, destDir)) {
                    LOG.d(StringDecoder2.decodeString(new byte[]{}, 116), StringDecoder2.decodeString(new byte[]{}, 11) + abi);
                    break;
                }
            }
        }
    }

    private static ArrayList<String> matchAbis(Context context) throws IOException {

        ArrayList<String> supportedAbis = new ArrayList<>();
        // Reads the host application's installed APK, not the plugin, so the chosen ABI matches
        // what the host ships.
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {

            Enumeration<? extends ZipEntry> enu = zipFile.entries();
            while (enu.hasMoreElements()) {
                ZipEntry entry = enu.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(StringDecoder2.decodeString(new byte[]{}, 222)) && entryName.endsWith(StringDecoder2.decodeString(new byte[]{}, 1))) {
                    String[] dirs = entryName.split(StringDecoder2.decodeString(new byte[]{}, 242));
                    // Only names that split into exactly three parts count, and the middle part is
                    // recorded once as an ABI.
                    if (dirs.length == 3 && !supportedAbis.contains(dirs[1])) {
                        supportedAbis.add(dirs[1]);
                    }
                }
            }
        }
        String stackTrace = StringDecoder.decode(new byte[]{}, 134) + supportedAbis;
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 69), stackTrace);

        ArrayList<String> abiList = new ArrayList<>();
        // API 21 and above list all supported ABIs in preference order; older devices expose at
        // most two fields, and an empty second one is skipped.
        if (Build.VERSION.SDK_INT >= 21) {
            abiList.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            abiList.add(Build.CPU_ABI);
            String CPU_ABI2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(CPU_ABI2)) {
                abiList.add(CPU_ABI2);
            }
        }

        String stackTrace2 = StringDecoder2.decodeString(new byte[]{}, 235) + abiList;
        LOG.d(StringDecoder.decode(new byte[]{}, 236), stackTrace2);

        ArrayList<String> result = new ArrayList<>();
        // Keeps the device's preference order. Example: device ABIs arm64-v8a, armeabi-v7a,
        // armeabi with the host shipping only armeabi-v7a gives [armeabi-v7a].
        for (String supportedAbi : abiList) {
            if (supportedAbis.contains(supportedAbi)) {
                result.add(supportedAbi);
            }
        }

        // When no ABI overlaps, a single decoded default is used so the caller still has one to
        // try.
        if (result.isEmpty()) {
            result.add(StringDecoder2.decodeString(new byte[]{}, 133));
        }

        String stackTrace1 = StringDecoder2.decodeString(new byte[]{}, 13) + result;
        LOG.d(StringDecoder.decode(new byte[]{}, 204), stackTrace1);
        return result;
    }

    private static boolean extractLib(ZipFile zipFile, String abi,
                                      File destDir) throws IOException {

        String stackTrace = StringDecoder2.decodeString(new byte[]{}, 62) + abi;
        LOG.d(StringDecoder.decode(new byte[]{}, 119), stackTrace);

        String prefix = StringDecoder.decode(new byte[]{}, 11) + abi + StringDecoder.decode(new byte[]{}, 118);
        Enumeration<? extends ZipEntry> enu = zipFile.entries();
        // found turns true at the first entry beginning with a decoded prefix; from then on every
        // entry starting with 'l' is tested for copying.
        boolean found = false;
        // buf is allocated only on the first copy, so it marks whether this ABI produced any file.
        byte[] buf = null;
        while (enu.hasMoreElements()) {
            ZipEntry entry = enu.nextElement();
            String entryName = entry.getName();
            // entries come in no fixed order: skip each one that does not start with 'l'
            if (entryName.charAt(0) != 'l') {
                continue;
            }

            if (!found && !entryName.startsWith(StringDecoder2.decodeString(new byte[]{}, 156))) {
                continue;
            }
            found = true;

            if (entryName.endsWith(StringDecoder2.decodeString(new byte[]{}, 209))
                    && entryName.startsWith(prefix)) {
                if (buf == null) {
                    buf = new byte[8192];
                    String stackTrace1 = StringDecoder.decode(new byte[]{}, 216) + abi;
                    LOG.d(StringDecoder.decode(new byte[]{}, 15), stackTrace1);
                }
                // The file is written under its bare name, so subfolders inside the archive are
                // flattened into destDir.
                String libName = entryName.substring(entryName.lastIndexOf('/') + 1);
                File destFile = new File(destDir, libName);
                String stackTrace2 = StringDecoder.decode(new byte[]{}, 210) + entry.getName() + StringDecoder2.decodeString(new byte[]{}, 187) + abi;
                LOG.d(StringDecoder2.decodeString(new byte[]{}, 36), stackTrace2);
                FileUtils.copyToFile(zipFile.getInputStream(entry), destFile, true);
            }
        }

        // When no entry had the decoded prefix, the archive is treated as needing no native
        // libraries and true ends the ABI loop.
        if (!found) {
            LOG.d(StringDecoder2.decodeString(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 58));
            return true;
        }

        // false means the prefix existed but nothing matched this ABI, so copyMatchingLibs moves
        // on to the next one.
        return buf != null;
    }
}
