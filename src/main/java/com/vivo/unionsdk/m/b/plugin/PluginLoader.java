/*
 * Installs, loads and removes a downloaded plugin archive whose local path is held in downloadUrl.
 * install first runs verifyPlugin, then extracts native libraries once and records the enabled
 * flag in ConfigStore. createClassLoader publishes the archive's meta-data as SDK params and
 * builds a PluginClassLoader over the archive with per-plugin lib and odex directories, and
 * deleteCache removes that directory along with the archive. Per-plugin directories sit under the
 * app's files directory, named by plugin.name.hashCode().
 */
package com.vivo.unionsdk.m.b.plugin;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.plugin.config.ConfigStore;
import com.vivo.unionsdk.plugin.config.PluginConfig;
import com.vivo.unionsdk.client2.PluginClassLoader;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;

public class PluginLoader {
    public static boolean install(Context context, PluginConfig plugin) {
        // Verification runs even for an enabled plugin, so a file that fails the checks stops
        // install before the enabled shortcut.
        if (!verifyPlugin(plugin)) {
            return false;
        }

        try {
            if (plugin.enabled) {
                return true;
            }

            // hashCode may be negative, so the directory name can carry a minus sign; names with
            // equal hash codes share a directory.
            String plugDir = context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 168) + plugin.name.hashCode();
            String libDir = plugDir + StringDecoder2.decodeString(new byte[]{}, 190);
            NativeLibExtractor.extractNativeLibs(context, plugin.downloadUrl, libDir);

            //change enable status
            plugin.enabled = true;

            // Persisting the flag lets later installs skip extraction; any exception from
            // extraction or saving is reported and install returns false.
            ConfigStore.getInstance(context).save(plugin);
            return true;
        } catch (Exception e) {
            StabilityReporter.getInstance().report(e, false);
        }

        return false;
    }

    public static ClassLoader createClassLoader(Context context, PluginConfig plugin) {

        PackageManager pkgManager = context.getPackageManager();
        final PackageInfo packageInfo = pkgManager.getPackageArchiveInfo(plugin.downloadUrl, PackageManager.GET_META_DATA);
        Bundle metaData = packageInfo.applicationInfo.metaData;

        if (metaData != null) {
            for (String key : metaData.keySet()) {
                if (!TextUtils.isEmpty(key) && key.startsWith(StringDecoder.decode(new byte[]{}, 48))) {
                    // Bundle.getString returns null when the value under a key is not a String, so
                    // such keys are stored with null.
                    SdkClientManager.getInstance().putParam(key, metaData.getString(key));
                }
            }
        }

        SdkClientManager.getInstance().putParam(StringDecoder2.decodeString(new byte[]{}, 167), plugin.downloadUrl);

        String plugDir = context.getFilesDir().getAbsolutePath() + StringDecoder2.decodeString(new byte[]{}, 74) + plugin.name.hashCode();
        String odexDir = plugDir + StringDecoder.decode(new byte[]{}, 160);
        String libDir = plugDir + StringDecoder.decode(new byte[]{}, 106);

        // Only the lib directory is created here; the odex path is handed to the class loader as
        // is.
        new File(libDir).mkdirs();

        // Context's class loader, the framework loader, is passed as the parent, and the SDK's own
        // loader is registered as the fallback.
        PluginClassLoader dcl = new PluginClassLoader(plugin.downloadUrl, libDir, odexDir, Context.class.getClassLoader());
        dcl.setFallbackLoader(PluginLoader.class.getClassLoader());
        return dcl;
    }

    public static void deleteCache(Context context, PluginConfig plugin) {
        String plugDir = context.getFilesDir().getAbsolutePath() + StringDecoder2.decodeString(new byte[]{}, 11) + plugin.name.hashCode();
        FileUtils.delete(new File(plugDir));
        // Removes the downloaded archive too, so the plugin file itself is gone after this call.
        FileUtils.delete(new File(plugin.downloadUrl));
    }

    private static boolean verifyPlugin(PluginConfig plugin) {
        if (plugin == null) {
            return false;
        }
        File pluginFile = new File(plugin.downloadUrl);
        // Only configs with minVersion 1 and version above 4771 are checked; any other pair logs
        // an error and is rejected. Example: minVersion 1 with version 4772 proceeds, with version
        // 4771 it is rejected.
        if (1 == plugin.minVersion && 4771 < plugin.version) {
            String fileHash = FileUtils.digest(pluginFile, StringDecoder2.decodeString(new byte[]{}, 80));
            // pluginId must equal the file digest; TextUtils.equals treats two nulls as equal and
            // a single null as unequal.
            if (!TextUtils.equals(fileHash, plugin.pluginId)) {
                String stackTrace = StringDecoder.decode(new byte[]{}, 211) + plugin.pluginId + StringDecoder2.decodeString(new byte[]{}, 19) + fileHash;
                LOG.e(StringDecoder2.decodeString(new byte[]{}, 119), stackTrace);
                return false;
            }

            String signHash = Helpers.getSignatureSha256(plugin.downloadUrl);
            // The SHA-256 of the archive's signature must also equal a decoded constant before the
            // plugin is accepted.
            if (!StringDecoder.decode(new byte[]{}, 209).equals(signHash)) {
                String stackTrace1 = StringDecoder.decode(new byte[]{}, 141) + signHash;
                LOG.e(StringDecoder.decode(new byte[]{}, 157), stackTrace1);
                return false;
            }

            return true;
        } else {
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 36), StringDecoder2.decodeString(new byte[]{}, 229));
        }
        return false;
    }

}
