/*
 * Reads the app's install time and its data-storage space for requests, and gives the screen
 * width, the orientation and views' places and sizes. Every lookup that needs the app uses
 * AppManager's context. Each one gives 0 or an empty string instead of failing when the context is
 * missing or the lookup throws.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.StatFs;
import android.view.View;

import com.vivo.mobilead.manager.AppManager;

/**
 * Facts about the app's storage that requests carry, and the screen's and views' sizes and places.
 */
public class StorageUtils {

    /** When the app was first installed, in milliseconds; 0 when unknown. */
    public static long getTimestamp() {
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Free and total bytes of the app's data storage, as "free/total"; empty when unknown. */
    public static String getStorageInfo() {
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
            // Joins the two byte counts with a slash: 1073741824 bytes free of 4294967296 gives
            // "1073741824/4294967296". The counts describe the volume that holds the app's files
            // directory.
            return stat.getAvailableBytes() + "/" + stat.getTotalBytes();
        } catch (Exception e) {
            return "";
        }
    }

    /** The storage facts a model request carries: the same as {@link #getStorageInfo()}. */
    public static String getRequestParam() {
        return getStorageInfo();
    }

    public static int getScreenWidth(Context context) {
        // Counts pixels in the current orientation, so the value changes when the screen turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isPortrait(Context context) {
        // Every orientation other than landscape counts as portrait, including an undefined one.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Where {@code view} is on the screen: left, top. */
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** The size of {@code view}: width, height. */
    public static int[] getSize(View view) {
        return new int[]{view.getWidth(), view.getHeight()};
    }
}
