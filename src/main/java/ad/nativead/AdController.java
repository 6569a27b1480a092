/*
 * A single shared AdController forwards the game's ad calls to AdManager2. init starts the
 * adapter, requestAd preloads, dispatchStatus shows or dismisses an ad by slot id, and
 * checkBackgroundTimeout replaces ads that waited too long.
 */
package ad.nativead;

import app.analytics.AppSdk;
import app.cdkey.ui.TaggedArgs;

import android.app.Activity;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBus;

/** Controls the game's ads across the activity's lifecycle. */
public final class AdController {

    /** How long a loaded ad may wait to be shown; an older one is dropped and loaded again. */
    public static final long AD_EXPIRY_MILLIS = 30 * 60 * 1000L;

    private static final AdController CONTROLLER = new AdController();

    public static AdController getController() {
        return CONTROLLER;
    }

    /** Starts the ad adapter with the game activity. */
    public void init() {
        Activity activity = AppSdk.shared().getActivity();
        BaseAdAdapter adapter = AdManager2.obtain().getAdapter();
        // Nothing starts without both an activity and an adapter, and nothing here tries again
        // later.
        if (activity != null && adapter != null) {
            adapter.init(activity);
        }
    }

    /** Loads the ad of the position {@code name} ahead of its show. */
    public void requestAd(String name) {
        AdManager2.obtain().preloadAd(name);
    }

    /** Opens (any status but 0) or closes the ad of the slot {@code adId}. */
    public void dispatchStatus(int adId, int status) {
        AdItem item = AdManager2.obtain().getAdInfo(adId);
        // An unknown slot id is ignored.
        if (item == null) {
            return;
        }
        // Example: status 1 or -1 shows the slot's position by name; only 0 dismisses it.
        if (status != 0) {
            AdManager2.obtain().showAd(item.getName());
        } else {
            AdManager2.obtain().dismissAd(item.getName());
        }
    }

    /** Tells the game that the ad of a slot changed, with the slot's content. */
    public void notifySlotAdChanged(int adId, String content, AdItem adItem) {
        // The posted event carries only the content string.
        EventBus.getDefault().post(new TaggedArgs(21, content));
    }

    /** Reports the scene the game shows its ads in. */
    public void reportScene(String scene) {
        AdStatsReporter.INSTANCE.report(scene);
    }

    /**
     * Called when the game window gets focus again: the loaded ads that waited longer than
     * {@link #AD_EXPIRY_MILLIS} are dropped and loaded again.
     */
    public void checkBackgroundTimeout() {
        // Elapsed realtime keeps counting while the device sleeps and ignores clock changes, so
        // time spent in the background counts. Example: an ad ready at 1,000,000 ms, checked at
        // 2,800,000 ms, gives 1,800,000, exactly thirty minutes, so the ad is replaced.
        long now = SystemClock.elapsedRealtime();
        for (AdItem item : AdManager2.obtain().getReadyItems()) {
            if (now - item.getReadyTime() >= AD_EXPIRY_MILLIS) {
                // Cleared before reload, so the old ad is freed before the slot loads a new one.
                AdManager2.obtain().clearTimeOutAd(item);
                AdManager2.obtain().reload(item);
            }
        }
    }
}
