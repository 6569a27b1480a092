/*
 * Decides where an ad click leads and starts it. jump tries, in order, to launch the installed
 * app, to open the market URI when auto download is asked, then to open the landing URL, and
 * starts the first intent it could build in a new task. It returns 1 only when an activity was
 * started, so a missing target and a start that throws both give 0. isInstalled asks the package
 * manager and treats any failure as not installed.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.model.BackUrlInfo;

/**
 * Where an ad click leads, and whether the app it offers is there.
 */
public class AdJumpUtil {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is not installed, which the catch turns into
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The same as {@link #isInstalled}. */
    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** Bit {@code bit} (0 the lowest) of {@code flags}: 0 or 1. */
    public static int getBit(int flags, int bit) {
        // E.g. flags 6 (binary 110) give bit 0 = 0 and bit 1 = 1.
        return (flags >> bit) & 1;
    }

    /**
     * Opens where the ad leads: its app when the app is installed, else its landing page; with
     * {@code autoDownload} an app that is not installed is opened in the store.
     *
     * @return 1 when something was opened, 0 when nothing could be
     */
    public static int jump(Context context, AdItem2 ad, boolean autoDownload, boolean fromEndPage, BackUrlInfo backUrlInfo,
                           String sourceAppend, int position, int scene, int sourceType, boolean auto, String reason,
                           int playTime, boolean completed) {
        if (context == null || ad == null) {
            return 0;
        }
        AdAppInfo app = ad.getAppInfo();
        Intent intent = null;
        // An installed app wins over the store and the landing page even with auto download set;
        // getLaunchIntentForPackage gives null for an app with no launcher activity, and that
        // leads to 0 without trying the landing page.
        if (app != null && isInstalled(context, app.getPackageName())) {
            intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else if (autoDownload && !TextUtils.isEmpty(ad.getMarketUri())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getMarketUri()));
        } else if (!TextUtils.isEmpty(ad.getLandingUrl())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLandingUrl()));
        }
        if (intent == null) {
            return 0;
        }
        try {
            // NEW_TASK lets a context that is not an activity start the activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** {@link #jump}, also told what triggered it. */
    public static int jumpWithTrigger(Context context, AdItem2 ad, boolean autoDownload, boolean fromEndPage,
                                      BackUrlInfo backUrlInfo, String sourceAppend, int position, int scene,
                                      int sourceType, boolean auto, String reason, int playTime, boolean completed,
                                      int triggerSource) {
        return jump(context, ad, autoDownload, fromEndPage, backUrlInfo, sourceAppend, position, scene, sourceType,
                auto, reason, playTime, completed);
    }
}
