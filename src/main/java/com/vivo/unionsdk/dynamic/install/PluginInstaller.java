/*
 * Downloads a plugin package described by a PluginInfo, then checks and installs it.
 * downloadAndInstall fetches the package through DataLoader. Its callback writes the stream under
 * the app's files directory and passes the file to installFile, which delegates to
 * checkAndInstall. The callback then reports the outcome through StabilityReporter2.
 * checkAndInstall reads a minimum version from the archive's meta-data and compares the file
 * digest with info.checksum before it hands a PluginConfig to PluginLoader.install.
 */
package com.vivo.unionsdk.dynamic.install;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter2;
import com.vivo.unionsdk.plugin.config.PluginConfig;
import com.vivo.unionsdk.plugin.config.dispatch.model.PluginInfo;
import com.vivo.unionsdk.m.b.plugin.PluginLoader;
import com.vivo.unionsdk.request.DataLoadCallback;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.InputStream;

/**
 * 下载、校验并安装动态插件
 */
public class PluginInstaller {
    /**
     * Each failed step has its own result code: -1 for a null context or info, 3 when the archive
     * cannot be parsed, 2 when the minimum version read is 0, 4 on a checksum problem and 5 when
     * PluginLoader.install fails. It returns 0 only after a successful install.
     */
    private static int checkAndInstall(Context context, String localPath, final PluginInfo info) {
        if (context == null || info == null) {
            LOG.d(StringDecoder.decodeString(new byte[]{}, 196), StringDecoder2.decodeString(new byte[]{}, 151));
            return -1;
        }
        int minVersion = 0;
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it applicationInfo.metaData is not
            // filled in and no version could be read.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(localPath, 128);
            if (packageInfo == null) {
                LOG.d(StringDecoder2.decodeString(new byte[]{}, 134), StringDecoder2.decodeString(new byte[]{}, 193));
                return 3;
            }
            // 从插件包的 meta-data 中读取版本要求
            Object o = packageInfo.applicationInfo.metaData.get(StringDecoder.decodeString(new byte[]{}, 233));
            // A missing key leaves minVersion at 0, and stringToInt is given 0 as its fallback for
            // text it cannot convert.
            if (o != null) {
                minVersion = Helpers.stringToInt(o.toString(), 0);
            }
        } catch (Exception e) {
            // An absent metaData bundle makes the get call throw NullPointerException, which ends
            // up here with minVersion still 0, so the next check returns 2.
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 142), StringDecoder2.decodeString(new byte[]{}, 195), e);
        }
        if (minVersion == 0) {
            LOG.e(StringDecoder.decodeString(new byte[]{}, 102), StringDecoder.decodeString(new byte[]{}, 54));
            return 2;
        }
        File file = new File(localPath);
        String fileDigest = FileUtils.digest(file, StringDecoder.decodeString(new byte[]{}, 93));
        // An empty expected checksum or an empty computed digest also fails, so a file that cannot
        // be verified is not installed. The comparison ignores case, so hex digits match whether
        // upper or lower case.
        if (TextUtils.isEmpty(info.checksum) || TextUtils.isEmpty(fileDigest) || !info.checksum.equalsIgnoreCase(fileDigest)) {
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 125), StringDecoder2.decodeString(new byte[]{}, 167));
            return 4;
        }
        PluginConfig config = new PluginConfig();
        config.type = -1;
        // pluginId is a second digest of the same file under a separate algorithm name, so
        // identical bytes yield the same id.
        config.pluginId = FileUtils.digest(file, StringDecoder.decodeString(new byte[]{}, 40));
        config.name = info.name;
        config.version = info.latestVersion;
        config.minVersion = minVersion;
        // downloadUrl carries the local file path here, pointing the loader at the file already
        // written to disk.
        config.downloadUrl = localPath;
        boolean install = PluginLoader.install(context, config);
        LOG.d(StringDecoder.decodeString(new byte[]{}, 214), StringDecoder2.decodeString(new byte[]{}, 49) + install);
        return install ? 0 : 5;
    }

    public static void downloadAndInstall(final Context context, final PluginInfo info) {
        if (info == null) {
            LOG.d(StringDecoder.decodeString(new byte[]{}, 24), StringDecoder.decodeString(new byte[]{}, 56));
            return;
        }
        String message = StringDecoder2.decodeString(new byte[]{}, 151) + info.name;
        LOG.d(StringDecoder.decodeString(new byte[]{}, 5), message);
        DataLoader.loadData(info.downloadUrl, 1, null, new DataLoadCallback() {
            @Override
            public void onDataLoaded(InputStream inputStream) {
                PluginConfig config = new PluginConfig();
                config.version = info.latestVersion;
                config.name = info.name;
                config.type = -1;
                String strVersion = String.valueOf(config.version);
                // Start is reported only after data arrived; a failed download goes to
                // onDataLoadFailed, which reports nothing.
                StabilityReporter2.reportInstallStart(context, String.valueOf(config.version));
                String filesDir = context.getFilesDir().getAbsolutePath();
                String pluginPath = filesDir + StringDecoder.decodeString(new byte[]{}, 166) + info.name;
                // A copy failure is reported with code 1 and skips installation entirely.
                if (!FileUtils.copyToFile(inputStream, new File(pluginPath), false)) {
                    StabilityReporter2.reportInstallResult(context, 1, 1, strVersion);
                    LOG.e(StringDecoder2.decodeString(new byte[]{}, 135), StringDecoder.decodeString(new byte[]{}, 226));
                    return;
                }
                int iInstallFile = PluginInstaller.installFile(context, pluginPath, info);
                if (iInstallFile != 0) {
                    LOG.e(StringDecoder.decodeString(new byte[]{}, 90), StringDecoder.decodeString(new byte[]{}, 153));
                    try {
                        // Exceptions from cache cleanup are logged and swallowed, so the failure
                        // report below is still sent.
                        PluginLoader.deleteCache(context, config);
                    } catch (Exception e) {
                        LOG.e(StringDecoder2.decodeString(new byte[]{}, 249), StringDecoder2.decodeString(new byte[]{}, 110));
                    }
                    // Status 1 is paired with the checkAndInstall code, e.g. 4 after a checksum
                    // mismatch.
                    StabilityReporter2.reportInstallResult(context, 1, iInstallFile, strVersion);
                    return;
                }
                LOG.d(StringDecoder.decodeString(new byte[]{}, 249), StringDecoder2.decodeString(new byte[]{}, 40));
                StabilityReporter2.reportInstallResult(context, 0, iInstallFile, strVersion);
            }

            @Override
            public void onDataLoadFailed(RequestError reqErr) {
                // Only logs; no install result is reported for a failed download.
                LOG.e(StringDecoder2.decodeString(new byte[]{}, 104), StringDecoder.decodeString(new byte[]{}, 97));
            }
        }, null);
    }

    /**
     * Returns the same codes as checkAndInstall, 0 meaning installed.
     */
    public static int installFile(Context context, String localPath, PluginInfo info) {
        return checkAndInstall(context, localPath, info);
    }
}
