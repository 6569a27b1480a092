/*
 * Reads the running app's package name, meta-data bundle, version code and version name from
 * PackageManager and keeps each in a static field, so later calls skip the system query.
 * getMetaData goes through getApplicationInfo, and both version getters go through getPackageInfo.
 * When a lookup throws NameNotFoundException, it is logged if logging is enabled and becomes null,
 * "-1" or a fallback string. The remaining helpers shorten or rewrite package-style names passed
 * in by the caller, and treat the app's own package name as the case that yields an empty result.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.vivo.httpdns.log.HttpDnsLog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class AppInfoUtil {

    private static final String logTag = null;

    public static final String EMPTY = null;

    private static String cachedPackageName;
    private static String cachedVersionCode;
    private static String cachedVersionName;
    private static Bundle cachedMetaData = null;

    /**
     * The cache is refilled on every call while it is empty, so an empty name from the context is
     * simply asked for again next time.
     */
    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }

    @Nullable
    public static ApplicationInfo getApplicationInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // GET_META_DATA is required for ApplicationInfo.metaData to be filled in; without
                // the flag getMetaData would always see null.
                return pm.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 161),
                                 StringDecoder.decodeString(new byte[]{}, 43), e);
            }
        }

        return null;
    }

    @Nullable
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        // A failed lookup, or an app with no meta-data, leaves the cache null, so the
        // PackageManager query is repeated on the next call.
        if (cachedMetaData == null) {
            ApplicationInfo info = getApplicationInfo(context);
            cachedMetaData = info != null ? info.metaData : null;
        }
        return cachedMetaData;
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Flags 0 are enough because only versionCode and versionName are read from the
                // result.
                return pm.getPackageInfo(context.getPackageName(),
                        0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 248),
                                 StringDecoder2.decodeString(new byte[]{}, 129), e);
            }
        }
        return null;
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return StringDecoder2.decodeString(new byte[]{}, 232);
        }
        // Once set, the value is kept for the life of the process, including the "-1" stored when
        // the lookup failed. For example, versionCode 120 is cached as "120".
        if (cachedVersionCode == null) {
            PackageInfo pi = getPackageInfo(context);
            int code = pi != null ? pi.versionCode : -1;
            cachedVersionCode = String.valueOf(code);
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return StringDecoder2.decodeString(new byte[]{}, 179);
        }
        if (cachedVersionName == null) {
            PackageInfo pi = getPackageInfo(context);
            String versionName;
            // A missing or empty versionName falls back to the fixed string, and that fallback is
            // cached like a real name.
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                versionName = pi.versionName;
            } else {
                versionName = StringDecoder2.decodeString(new byte[]{}, 105);
            }
            cachedVersionName = versionName;
        }
        return cachedVersionName;
    }

    /**
     * 将包名按分隔符拆分, 只保留末尾的几段
     */
    private static String abbreviatePackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }

        final String s = StringDecoder2.decodeString(new byte[]{}, 249);

        // String.split treats its argument as a regular expression, so the separator string is
        // used as a pattern, not as literal text.
        String[] arr = packageName.split(s);
        // Split returns an empty array when the input consists only of separators; in that case
        // the input is returned unchanged.
        if (arr.length <= 0) {
            return packageName;
        }

        int len = arr.length;
        // Up to three segments keeps only the last one. Four or five segments keeps segments from
        // index 2 onward, which is the last two or the last three. Six or more keeps the last
        // three. For example, eight segments s0..s7 give start 5 and the result s5, s6, s7 joined
        // by the second string.
        if (len <= 3) {
            return arr[len - 1];
        }

        int start = 2;
        if (len >= 6) {
            start = len - 3;
        }

        StringBuilder builder = new StringBuilder();
        final String _s = StringDecoder2.decodeString(new byte[]{}, 209);
        for (int i = start; i < len; i++) {
            builder.append(arr[i]);
            if (i != len - 1) {
                builder.append(_s);
            }
        }
        return builder.toString();
    }

    /**
     * Returns "" for an empty name or for the app's own package. With a null context, every name
     * is treated as foreign and abbreviated.
     */
    public static String abbreviateForeignPackage(Context context, String packageName) {
        if (context == null) {
            return abbreviatePackageName(packageName);
        }
        final String pkg = context.getPackageName();
        if (!TextUtils.isEmpty(packageName) && !pkg.equals(packageName)) {
            return abbreviatePackageName(packageName);
        }
        return "";
    }

    public static String getPackageNameOrDefault(Context context, String appPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return context.getPackageName();
        }
        return appPkg;
    }

    /**
     * An empty name or the app's own package name is first turned into "". The replaceAll call
     * then uses its two strings as regex and replacement syntax over the whole value.
     */
    public static String sanitizeName(Context context, String name) {
        if (TextUtils.isEmpty(name) || name.equals(context.getPackageName())) {
            name = "";
        }
        final String regex = StringDecoder2.decodeString(new byte[]{}, 182);
        final String repRegex = StringDecoder2.decodeString(new byte[]{}, 183);
        return name.replaceAll(regex, repRegex);
    }
}
