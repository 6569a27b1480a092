/*
 * Static forwarders for the game activity. Create, resume and pause go to LifeCycleManager; new
 * intents and activity results go to PayManager2. onNewIntent passes on the intent but not the
 * activity.
 */
package app.analytics;

import android.app.Activity;
import android.content.Intent;

import app.device2.PayManager2;
import app.lifecycle.LifeCycleManager;

/** Hands the game activity's lifecycle to the loaded plugins. */
public final class CurrentProcessNameProvider {

    private CurrentProcessNameProvider() {
    }

    public static void onActivityCreated(Activity activity) {
        LifeCycleManager.getInstance().activityOnCreate(activity);
    }

    public static void onActivityResumed(Activity activity) {
        LifeCycleManager.getInstance().activityOnResume(activity);
    }

    public static void onActivityPaused(Activity activity) {
        LifeCycleManager.getInstance().activityOnPause(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        PayManager2.getInstance4().onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayManager2.getInstance4().onActivityResult(activity, requestCode, resultCode, data);
    }
}
