/*
 * A singleton, reached through four accessors that all return the same instance. It reads boolean
 * switches from application meta-data and the launcher activity's ActivityInfo through AppSdk's
 * context, and builds a simple launch placeholder view. With no context every switch reads false,
 * the orientation is unspecified and the main activity is "". It also keeps a cacheEnabled flag
 * and can put an activity's window into full screen.
 */
package app.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppSdk;
import app.cache.util.DeviceUtils;

/**
 * The game's launch settings: its screen orientation and main activity, as the manifest declares the
 * launcher activity, and the switches given as the application's meta-data.
 */
public final class SplashConfig {

    /** Meta-data switch: true hides the update window. */
    public static final String META_ROTATION_LOCK = "splash_rotation_lock";
    /** Meta-data switch: true makes the update compulsory. */
    public static final String META_FORCE_UPDATE = "splash_force_update";
    /** Meta-data switch: true applies the minors' daily spending limit whatever the remote config says. */
    public static final String META_DEBUG_ONLY = "splash_debug_only";

    private static final SplashConfig INSTANCE = new SplashConfig();

    /**
     * Written only by setCacheEnabled; no code in this class reads it.
     */
    private boolean cacheEnabled;

    public static SplashConfig getConfig() {
        return INSTANCE;
    }

    public static SplashConfig getInstance() {
        return INSTANCE;
    }

    /** Meta-data switch: true hides the launch placeholder. */
    public static final String META_SKIP_SPLASH = "splash_skip";

    public static SplashConfig getLaunchConfig() {
        return INSTANCE;
    }

    public static SplashConfig getSharedConfig() {
        return INSTANCE;
    }

    public boolean isSkipSplash() {
        return isSwitchOn(META_SKIP_SPLASH);
    }

    /**
     * The launch placeholder shown where a splash ad has no slot: the app's icon and name on a plain field; when the
     * splash is not skipped it is shown until a splash ad takes its place.
     */
    public View createView(Activity activity, boolean skipSplash) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        view.addView(icon);
        TextView name = new TextView(activity);
        name.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        name.setTextColor(Color.BLACK);
        view.addView(name);
        // GONE rather than INVISIBLE, so a skipped placeholder takes no space. The view is
        // returned unattached for the caller to place.
        view.setVisibility(skipSplash ? View.GONE : View.VISIBLE);
        return view;
    }

    /** The screen orientation the game runs in (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public int getTranslucentFlag() {
        ActivityInfo info = launcherActivity();
        // Falls back to SCREEN_ORIENTATION_UNSPECIFIED (-1) when there is no context or no
        // launcher activity.
        return info == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : info.screenOrientation;
    }

    /** The class name of the game's main activity. */
    public String getAccessKey() {
        ActivityInfo info = launcherActivity();
        // info.name is the fully qualified class name.
        return info == null ? "" : info.name;
    }

    public boolean isRotationLock() {
        return isSwitchOn(META_ROTATION_LOCK);
    }

    public boolean isTouchEnabled() {
        // Returns the META_FORCE_UPDATE switch.
        return isSwitchOn(META_FORCE_UPDATE);
    }

    /** Whether the game may go on past the update check: false while a blocking version dialog is up. */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public boolean isDebugOnly() {
        return isSwitchOn(META_DEBUG_ONLY);
    }

    /** Full screen without system bars. */
    public void applyFullscreen(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar for this window, and DeviceUtils is then called for
        // the system UI.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DeviceUtils.hideSystemUi(activity);
    }

    private boolean isSwitchOn(String key) {
        Context context = AppSdk.shared().getContext();
        // Boolean.parseBoolean is true only for "true" in any case. Any other text, including
        // missing meta-data, reads as false.
        return context != null && Boolean.parseBoolean(DeviceUtils.getMetaData(context, key));
    }

    private ActivityInfo launcherActivity() {
        Context context = AppSdk.shared().getContext();
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // The intent for the activity with the launcher category; null when the package has none.
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        // Each missing piece returns null, so callers fall back to their defaults.
        if (launch == null || launch.getComponent() == null || TextUtils.isEmpty(launch.getComponent().getClassName())) {
            return null;
        }
        try {
            // Flags 0 ask for the basic ActivityInfo, which already carries name and
            // screenOrientation.
            return pm.getActivityInfo(launch.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
