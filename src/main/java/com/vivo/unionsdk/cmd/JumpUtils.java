/*
 * Builds VIEW intents and starts them from the game's activity, all through one helper that adds
 * the package name and parameters as string extras. Link-based jumps parse the link as a URI,
 * while the type-based jump sends an intent with no data and only a "jumpType" extra. Each public
 * method returns whether startActivity went through.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/** Opens pages of the service app (the client) and of the game center over the game's activity. */
public final class JumpUtils {

    private static final String TAG = "JumpUtils";

    private JumpUtils() {
    }

    /** Opens the client page that a link names, with the game's package and the parameters as extras. */
    public static boolean jumpToClientActivity(Activity activity, String link, String packageName, Map<String, String> params) {
        // A null link is parsed as an empty string so Uri.parse never receives null.
        return start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(link == null ? "" : link)), packageName, params);
    }

    /**
     * Same path as jumpToClientActivity; the link is used as given.
     */
    public static boolean jumpTo(Activity activity, String link, String packageName, Map<String, String> params) {
        return jumpToClientActivity(activity, link, packageName, params);
    }

    /** Opens the client page of a jump type. */
    public static boolean jumpTo(Activity activity, int jumpType, String packageName, Map<String, String> params) {
        // No data URI or target package is set, so the system resolves this intent from the VIEW
        // action alone.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("jumpType", jumpType);
        return start(activity, intent, packageName, params);
    }

    public static boolean jumpToGameCenter(Activity activity, String link, String packageName, Map<String, String> params) {
        // Game-center links take the identical path as client pages.
        return jumpToClientActivity(activity, link, packageName, params);
    }

    /**
     * Returns false without starting anything when the activity is null or no activity handles the
     * intent; other exceptions from startActivity propagate to the caller.
     */
    private static boolean start(Activity activity, Intent intent, String packageName, Map<String, String> params) {
        if (activity == null) {
            LOG.w(TAG, "no activity to open " + intent);
            return false;
        }
        intent.putExtra("packageName", packageName);
        if (params != null) {
            // Parameters go in after packageName, so a parameter keyed "packageName" or "jumpType"
            // replaces that extra.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.w(TAG, "no page for " + intent);
            return false;
        }
    }
}
