/*
 * Keeps a process-wide weak reference to one activity, set through setActivity, and starts the
 * named settings activity from it on request. Because the reference is weak, a collected activity
 * makes openActivity do nothing.
 */
package app.launch2;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

/** Holds the game activity and opens the debug settings page from it. */
public final class ActivityDelegate {

    /** The debug settings page declared in the manifest. */
    private static final String DEBUG_SETTINGS_ACTIVITY = "com.quatetia.settings.DebugSettingsActivity";

    private static final ActivityDelegate INSTANCE = new ActivityDelegate();

    /**
     * Starts as an empty reference, so openActivity is a no-op until setActivity runs.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static ActivityDelegate getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void openActivity() {
        Activity host = activity.get();
        if (host != null) {
            // The explicit class name is resolved in the host's own package.
            host.startActivity(new Intent().setClassName(host, DEBUG_SETTINGS_ACTIVITY));
        }
    }
}
