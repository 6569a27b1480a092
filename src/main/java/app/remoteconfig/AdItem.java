/*
 * A singleton facade over application meta-data, read through AppSdk's context, plus full-screen
 * and orientation calls handed to SplashConfig and DeviceUtils. meta returns "" when there is no
 * context, and metaInt turns missing or non-numeric text into 0, so every getter falls back
 * instead of failing. getInstance and getSharedInstance return the same object.
 */
package app.remoteconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import app.analytics.AppSdk;
import app.cache.util.DeviceUtils;

/**
 * The agreement dialog's and the notices' display settings, given as the application's meta-data
 * ({@code agreement_remark}, {@code agreement_tabs}, {@code age_tips}, {@code age_tips_text}, {@code notice_layout});
 * orientation and full screen as SplashConfig gives them.
 */
public final class AdItem {

    public static final String META_REMARK = "agreement_remark";
    public static final String META_TABS = "agreement_tabs";
    public static final String META_AGE_TIPS = "age_tips";
    public static final String META_AGE_TIPS_TEXT = "age_tips_text";
    public static final String META_NOTICE_LAYOUT = "notice_layout";

    private static final AdItem INSTANCE = new AdItem();

    public static AdItem getInstance() {
        return INSTANCE;
    }

    public static AdItem getSharedInstance() {
        return INSTANCE;
    }

    public int getTranslucentFlag() {
        return SplashConfig.getInstance().getTranslucentFlag();
    }

    public void applyFullscreen(Activity activity) {
        SplashConfig.getInstance().applyFullscreen(activity);
    }

    public void hideSystemUi(Activity activity) {
        DeviceUtils.hideSystemUi(activity);
    }

    /** The notices' layout: 0 the first (pgg), else the second (eii). */
    public int getLayoutMode() {
        // Missing or unparsable meta-data gives 0, the first layout.
        return metaInt(META_NOTICE_LAYOUT);
    }

    /** The text of the agreement's third link (the remark page); "" for none. */
    public String getRemarkText() {
        return meta(META_REMARK);
    }

    /** The agreement's tab labels (comma-separated in the meta-data), or null when none are given. */
    public String[] getTabLabels() {
        String labels = meta(META_TABS);
        // Example: "Terms,Privacy" gives ["Terms", "Privacy"]. Spaces around labels are kept, and
        // empty or missing text gives null.
        return TextUtils.isEmpty(labels) ? null : labels.split(",");
    }

    /** The age badge shown on the agreement dialog: 0 none, 1 to 3 one of its three badges. */
    public int getLaunchMode() {
        // Parsed like getLayoutMode; numbers outside 0 to 3 are returned as they are.
        return metaInt(META_AGE_TIPS);
    }

    /** The text that the age badge explains when tapped; "" when there is none. */
    public String resolveLabel(Context context, int flag) {
        // Uses the given context rather than AppSdk's, and reads the text only when flag is
        // positive.
        return flag <= 0 ? "" : DeviceUtils.getMetaData(context, META_AGE_TIPS_TEXT);
    }

    public void showNoticeDialog(Activity activity, String text) {
        // The OK button only closes the dialog, and the activity must still be live to show it.
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    private static String meta(String key) {
        Context context = AppSdk.shared().getContext();
        return context == null ? "" : DeviceUtils.getMetaData(context, key);
    }

    private static int metaInt(String key) {
        try {
            // trim lets surrounding spaces pass: " 2 " gives 2.
            return Integer.parseInt(meta(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
