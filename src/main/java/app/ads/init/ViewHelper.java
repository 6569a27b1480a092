/*
 * Keeps ad SDK dialogs in step with the game. bindActivity dismisses a dialog when its owner
 * activity is destroyed, but only while the dialog's close view is attached. bindContent gives the
 * dialog's content view first focus. The allow checks test a network key against the
 * comma-separated shield lists held in AdSdkAdapter's static fields. Each bind call adds its own
 * listeners and keeps no shared state.
 */
package app.ads.init;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ad.nativead.AdItem;
import com.adapter.AdSdkAdapter;

/**
 * The game's hold on the views of the ad SDK's dialogs.
 */
public class ViewHelper {

    /**
     * Ties the dialog that {@code closeView} closes to the dialog's activity: when that activity is
     * destroyed while the dialog is up, the dialog goes with it.
     */
    public static void bindActivity(final View closeView, final Dialog dialog) {
        // With no dialog or no owner activity, nothing can be watched, so the method returns
        // without registering anything.
        final Activity owner = dialog == null ? null : dialog.getOwnerActivity();
        if (owner == null || closeView == null) {
            return;
        }
        // One callback object per dialog: the activity's application holds it, and it reacts only
        // to the owner's destruction.
        final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != owner) {
                    return;
                }
                // Unregisters before dismissing, so the application no longer holds the destroyed
                // activity or the dialog, and the callback fires at most once per registration.
                owner.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        // Registered at once, before the close view is known to be attached, so a destruction that
        // comes first is still caught.
        owner.getApplication().registerActivityLifecycleCallbacks(callbacks);
        closeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps a single registration when the view is attached
                // again. Otherwise the callback would be listed twice and run twice.
                owner.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
                owner.getApplication().registerActivityLifecycleCallbacks(callbacks);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A detached close view means the dialog is gone, so the callback is dropped and
                // no longer keeps the activity reachable.
                owner.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
            }
        });
    }

    /** Makes {@code contentView} the dialog's first focus, the view keys and screen readers land on. */
    public static void bindContent(View contentView) {
        if (contentView != null) {
            contentView.setFocusable(true);
            contentView.requestFocus();
        }
    }

    /** Whether the ad may render outside the game's own ads: its network ({@code key}) is not on the out-ad shield list. */
    public static boolean isOutAdAllowed(AdItem adItem, String key) {
        return !isListed(AdSdkAdapter.outShileThirdAd, key);
    }

    /** Whether the ad may render over the game: its network ({@code key}) is not on the shield list. */
    public static boolean isInterstitialAllowed(AdItem adItem, String key) {
        return !isListed(AdSdkAdapter.shileThirdAd, key);
    }

    /**
     * An empty list or key never matches. Otherwise each comma-separated entry is trimmed and
     * compared without case. For example, list "a, B" with key "b": the second entry trims to "B"
     * and matches, so the result is true.
     */
    private static boolean isListed(String commaList, String key) {
        if (TextUtils.isEmpty(commaList) || TextUtils.isEmpty(key)) {
            return false;
        }
        for (String name : commaList.split(",")) {
            if (key.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }
}
