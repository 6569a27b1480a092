/*
 * Registers one activity with the login SDK's state tracker as the only entry of a map keyed by
 * the activity's hashCode. The registration is deferred through MainThread.post2 rather than run
 * at once.
 */
package app.login.helper;

import android.app.Activity;
import android.util.SparseArray;

import app.cache.util.MainThread;

import com.vivo.unionsdk.login.state.StateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;

/**
 * Tells the login SDK of the game activity, which was created before the SDK started (the SDK learns only
 * of later activities): once the activity's start is done, the SDK follows it as the activity in front.
 */
public final class ActivityHook {

    private ActivityHook() {
    }

    public static void hookActivityDelayed(final Activity activity) {
        // A null activity does nothing and posts no work.
        if (activity == null) {
            return;
        }
        // Each call posts its own task, so calling twice registers the activity twice, each time
        // with a new one-entry map.
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                SparseArray<ActivityInfo> activities = new SparseArray<>();
                activities.put(activity.hashCode(), new ActivityInfo(activity, 3));
                StateDispatcher.getInstance().initTracker(activity, activities);
            }
        });
    }
}
