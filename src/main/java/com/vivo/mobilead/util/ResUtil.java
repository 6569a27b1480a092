/*
 * Looks up a colour's resource id by name in the app's own package, using the context AppManager
 * holds; with no context or no name it gives 0.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AppManager;

/**
 * The app's resources by name.
 */
public class ResUtil {

    /** The id of the colour resource {@code name}, 0 when there is none. */
    public static int getColorId(String name) {
        Context context = AppManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        // getIdentifier also gives 0 when the package has no colour of that name, so callers need
        // only one check.
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
