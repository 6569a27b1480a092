/*
 * Reads the agreement settings from the application's meta-data each time one is asked for.
 * getResultCode parses the decline flag, and the three open methods choose one address from a
 * comma-separated value and launch it through PageLauncher. Nothing is cached.
 */
package app.api.client;

import android.app.Activity;
import android.text.TextUtils;

import app.cache.util.AppLogger;
import app.cache.util.DeviceUtils;
import app.page.launch.PageLauncher;

/**
 * The agreement settings: the dialog's decline flag and the addresses of the user agreement, privacy policy and
 * remark pages, given as the application's meta-data. A page's meta-data holds one address per company,
 * comma-separated; the company index picks one (the first when out of range).
 */
public final class RemoteConfig {

    public static final String META_AGREEMENT_FLAG = "agreement_flag";
    public static final String META_USER_AGREEMENT_URL = "user_agreement_url";
    public static final String META_PRIVACY_POLICY_URL = "privacy_policy_url";
    public static final String META_REMARK_URL = "agreement_remark_url";

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance2() {
        return INSTANCE;
    }

    /** How the agreement dialog lets the player decline (2 to 6); -1 when not set. */
    public int getResultCode() {
        // The value is trimmed before parsing, so " 3 " gives 3. Text that is not a number gives
        // -1.
        try {
            return Integer.parseInt(DeviceUtils.getMetaData(app.analytics.AppSdk.shared().getContext(), META_AGREEMENT_FLAG).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The user agreement page. */
    public void openBackupWebView(Activity activity, int companyIndex) {
        open(activity, META_USER_AGREEMENT_URL, companyIndex);
    }

    /** The privacy policy page. */
    public void openPrimaryWebView(Activity activity, int companyIndex) {
        open(activity, META_PRIVACY_POLICY_URL, companyIndex);
    }

    /** The remark page. */
    public void openRemarkWebView(Activity activity, int companyIndex) {
        open(activity, META_REMARK_URL, companyIndex);
    }

    private static void open(Activity activity, String key, int companyIndex) {
        // split drops trailing empty pieces, so "a," has one entry, and index 1 falls back to "a".
        String[] urls = DeviceUtils.getMetaData(activity, key).split(",");
        // For "a,b", index 1 gives "b", while index 5 or -1 gives "a".
        String url = (companyIndex >= 0 && companyIndex < urls.length ? urls[companyIndex] : urls[0]).trim();
        // An entry that is blank after trimming, such as the middle of "a,,b" at index 1, is
        // logged and nothing opens.
        if (TextUtils.isEmpty(url)) {
            AppLogger.logDebug("RemoteConfig", "no address for " + key);
            return;
        }
        PageLauncher.shared().launch(activity, url);
    }
}
