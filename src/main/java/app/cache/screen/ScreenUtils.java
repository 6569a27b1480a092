/*
 * One orientation check. A null activity counts as portrait, and so does any orientation other
 * than landscape, including undefined.
 */
package app.cache.screen;

import android.app.Activity;
import android.content.res.Configuration;

/** The screen as an activity sees it. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Whether the activity shows in portrait. */
    public static boolean isPortraitOpen(Activity activity) {
        return activity == null
                || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
