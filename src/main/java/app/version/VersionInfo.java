/*
 * Detects whether the installed app version differs from the one last saved in preferences.
 * getVersionCode reads the version code and name from the package manager once and caches both in
 * static fields. isVersionChanged and saveVersion call it first, so versionName is loaded before
 * it is compared or stored. Missing saved entries count as a change.
 */
package app.version;

import app.cache.util.PrefsHelper;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionInfo {
     /**
      * -1 means not yet loaded or lookup failed; getVersionCode queries again while it holds this
      * value.
      */
     public static long versionCode = -1L;
     public static String versionName = "";

    /**
     * 未保存过版本信息，或当前版本与已保存的版本不一致时返回 true
     */
    public static boolean isVersionChanged(Context context) {
        if (!PrefsHelper.containsKey(StringDecoder2.decodeString(new byte[]{}, 195), "")
                || !PrefsHelper.containsKey(StringDecoder.decodeString(new byte[]{}, 222), "")) {
            return true;
        }
        long code = getVersionCode(context);
        long old = PrefsHelper.getLong(StringDecoder.decodeString(new byte[]{}, 90), "",-1L);
        String name = PrefsHelper.getString(StringDecoder.decodeString(new byte[]{}, 150), "", "");
        // A missing stored code reads as -1, which matches only when the package lookup also
        // failed.
        return code != old || !versionName.equals(name);
    }
    public static void saveVersion(Context context) {
        long code = getVersionCode(context);

        PrefsHelper.putLong2(StringDecoder2.decodeString(new byte[]{}, 78), "",code);
        PrefsHelper.putString2(StringDecoder.decodeString(new byte[]{}, 150), "",versionName);
    }

    public static long getVersionCode(Context context) {
        if (versionCode == -1L) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                // From API 28 the long version code is used, which also carries the major version
                // bits.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = info.getLongVersionCode();
                } else {
                    versionCode = info.versionCode;
                }
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Keeps the sentinel so the next call queries again, while versionName keeps
                // whatever value it held before.
                versionCode = -1L;
            }
        }
        return versionCode;
    }
}
