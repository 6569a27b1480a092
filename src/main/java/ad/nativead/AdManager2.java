/*
 * Keeps one ad slot per position name, each given a numeric id in the order slots are created, and
 * drives each slot through loading, opening and closing with the adapter set in start. openAd
 * opens a ready slot at once. Otherwise it stores the slot's id in pendingOpens and starts a load,
 * and onItemEvent opens the slot when READY arrives. Native ad data stored by putAdInstance sends
 * open down the template path instead of the adapter. Views go into full-size FrameLayouts over
 * the current activity's content, one for each name. Show, click, close and failure results are
 * posted on the default EventBus.
 */
package ad.nativead;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.cdkey.ui.ItemRecord;
import app.cdkey.ui.TaggedArgs;
import app.view.AdController;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game's ad manager: it keeps the ad slots by position name, hands their loads, opens and closes to the ad
 * adapter (a slot loaded as native ad data opens in its template, through {@link NativeAdProxy}), shows the ads'
 * views in the game activity (one container for each name) and tells the game of each
 * ad's show, click and result the way the game activity passes them on to Unity: {@link TaggedArgs} 20 when an ad
 * starts, {@link ItemRecord}s for a click (size 0) and a result (size 3, level 0 when the ad ran to its end), and
 * {@link TaggedArgs} 21 for the message ads.
 */
public final class AdManager2 implements AdViewHost {

    /** The manifest meta-data that holds the ad SDK's media app id. */
    public static final String META_AD_APP_ID = "ad_app_id";

    private static final String TAG = "AdManager2";
    /**
     * Built eagerly; obtain and getInstance return this same object, so every caller shares all
     * the state below.
     */
    private static final AdManager2 INSTANCE = new AdManager2();

    /**
     * Null until start runs; loadAd, reload, openAd, dismissAd and clearTimeOutAd check it before
     * they use it.
     */
    private BaseAdAdapter adapter;
    /**
     * Slots by position name. The LinkedHashMap keeps creation order, so getAdInfo and the other
     * scans visit slots in the order they were first asked for.
     */
    private final Map<String, AdItem> items = new LinkedHashMap<>();
    /**
     * Native ad data by slot id; an entry here is what makes open use the template path.
     */
    private final Map<Integer, AdController> adInstances = new HashMap<>();
    /**
     * One container for each name. An entry is dropped when the activity it belongs to is
     * destroyed, so the next activity gets fresh containers.
     */
    private final Map<String, FrameLayout> layouts = new HashMap<>();
    /**
     * Ids of slots the game asked to open while they were not ready. An id leaves this set when
     * READY opens the slot, when the ad shows or fails, or when it is dismissed.
     */
    private final Set<Integer> pendingOpens = new HashSet<>();
    /**
     * Starts at 1 and only grows, so ids are not reused while the manager lives.
     */
    private int nextId = 1;

    public static AdManager2 obtain() {
        return INSTANCE;
    }

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * From the app's start: the adapter gets the application, loads the ad source and is started with the game
     * activity once that is created.
     */
    public void start(Application application, BaseAdAdapter adAdapter, PendingTask source) {
        // Set before the callbacks are registered, because those callbacks use it on every
        // activity creation.
        adapter = adAdapter;
        adapter.applicationOnCreate(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs for every activity created after start, not only the first one.
                adapter.init(activity);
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops the containers that were made over the dying activity, so getLayoutByName
                // builds new ones over the next activity; Iterator.remove lets entries leave the
                // map during the loop.
                Iterator<FrameLayout> iterator = layouts.values().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getContext() == activity) {
                        iterator.remove();
                    }
                }
            }
        });
        // A source with no values is refused by loadAd, and the result is ignored here.
        loadAd(source);
    }

    public BaseAdAdapter getAdapter() {
        return adapter;
    }

    /** Hands the ad source to the adapter; false when there is no adapter or no source. */
    public boolean loadAd(PendingTask source) {
        // A PendingTask whose matches call read no values has no first value, so it is refused.
        if (adapter == null || source == null || TextUtils.isEmpty(source.getFirstValue())) {
            return false;
        }
        adapter.loadAdSource(source);
        return true;
    }

    public Application getApplication() {
        return AppSdk.shared().getApplication();
    }

    public Activity getCurrentActivity() {
        return AppSdk.shared().getActivity();
    }

    // The host of the ads' views

    @Override
    public Activity getActivity() {
        return getCurrentActivity();
    }

    @Override
    public void addADView(View view, String adId) {
        attachViewByName(view, adId);
    }

    /** The container named {@code name} over the game activity's content, or null without an activity. */
    public FrameLayout getLayoutByName(String name) {
        // A cached container is returned even when it belongs to an older activity, until
        // onActivityDestroyed drops it.
        FrameLayout layout = layouts.get(name);
        if (layout != null) {
            return layout;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }
        // The container fills the content view, and addView appends it, so it lies above earlier
        // children; a second name gets a second full-size layer over the first.
        layout = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layouts.put(name, layout);
        return layout;
    }

    public void attachViewByName(View view, String name) {
        FrameLayout layout = getLayoutByName(name);
        if (layout == null) {
            AppLogger.logDebugMessage(TAG, "no activity for the ad view of " + name);
            return;
        }
        // A view can have only one parent, so it is taken out of any earlier one before it is
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        layout.addView(view);
    }

    // The slots

    /** The slot of the position {@code name}, made on first ask. */
    public AdItem obtainItem(String name) {
        // The first ask registers the slot with an id. Later asks for the same name return the
        // same object with its params kept.
        AdItem item = items.get(name);
        if (item == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put(AdItem.KEY_NAME, name);
            item = new AdItem(params);
            addItem(item);
        }
        return item;
    }

    private void addItem(AdItem item) {
        // The id is stored as text under KEY_ID; for example, the third new slot gets "3" and
        // nextId becomes 4.
        item.putParam(AdItem.KEY_ID, String.valueOf(nextId++));
        items.put(item.getName(), item);
    }

    public AdItem findItem(String name) {
        return items.get(name);
    }

    public AdItem getAdInfo(int id) {
        // Linear scan; null when no slot has this id.
        for (AdItem item : items.values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /** The slots of a comma-separated list of positions that are known. */
    public List<AdItem> splitAdInfos(String names) {
        List<AdItem> found = new ArrayList<>();
        // Each piece is trimmed, so "a, b" finds a and b. Unknown names and empty pieces are
        // skipped rather than created, so "a,,x" with x unknown gives only a.
        for (String name : names.split(",")) {
            AdItem item = items.get(name.trim());
            if (item != null) {
                found.add(item);
            }
        }
        return found;
    }

    /** Adds (or changes) a slot from a JSON object of its parameters, which names its position. */
    public void addAdInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The name key is required; without it getString throws, and no slot is made or
            // changed. A slot that already has this name is updated in place.
            AdItem item = obtainItem(object.getString(AdItem.KEY_NAME));
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // An id key in the JSON is ignored, so the slot keeps the id obtainItem gave it.
                if (!AdItem.KEY_ID.equals(key)) {
                    // Keys copied before an exception stay on the slot.
                    item.putParam(key, object.getString(key));
                }
            }
        } catch (JSONException e) {
            AppLogger.logDebugMessage(TAG, "bad ad slot " + json);
        }
    }

    public boolean hasType(String type) {
        for (AdItem item : items.values()) {
            // A null or empty type matches no slot, so the result is false.
            if (!TextUtils.isEmpty(type) && type.equals(item.getType())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAdReady(String name) {
        AdItem item = items.get(name);
        return item != null && item.isReady();
    }

    /** How many ads show now. */
    public int getVisibleState() {
        // Counts the slots whose isShowing is true; with two banners up it returns 2.
        int count = 0;
        for (AdItem item : items.values()) {
            if (item.isShowing()) {
                count++;
            }
        }
        return count;
    }

    public int getAdWeight(int id) {
        AdItem item = getAdInfo(id);
        // -1 when no slot has this id, otherwise the slot's getCode.
        return item == null ? -1 : item.getCode();
    }

    public void putAdInstance(AdItem item, AdController viewConfig) {
        // Replaces any earlier data stored for the same slot id.
        adInstances.put(item.getId(), viewConfig);
    }

    /** The native ad data loaded for the slot. */
    public AdController getAdInstance(AdItem item) {
        return adInstances.get(item.getId());
    }

    public AdController fetchAd(String name) {
        AdItem item = items.get(name);
        return item == null ? null : getAdInstance(item);
    }

    // Loads, opens and closes

    public void preloadAd(String name) {
        // Creates the slot when needed, so preloading an unknown name registers it.
        reload(obtainItem(name));
    }

    public void reload(AdItem item) {
        if (adapter == null) {
            return;
        }
        // openAd checks this loading mark so that it does not start a second load.
        item.markLoading();
        adapter.loadAD(item);
    }

    /** Opens the position's ad: at once when it is loaded, else once its load is done. */
    public void showAd(String name) {
        openAd(name, null);
    }

    public void openAd(String name, Map<String, String> params) {
        AdItem item = obtainItem(name);
        // Params are merged before the adapter check, so they are kept even when no adapter is set
        // yet.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                item.putParam(entry.getKey(), entry.getValue());
            }
        }
        if (adapter == null) {
            return;
        }
        // When the slot is not ready, its id is remembered and a load starts unless one is already
        // running; onItemEvent opens the slot when READY arrives.
        if (item.isReady()) {
            open(item);
        } else {
            pendingOpens.add(item.getId());
            if (item.getState() != AdItem.STATE_LOADING) {
                reload(item);
            }
        }
    }

    /** A slot with native ad data shows in its template; any other ad is opened by the adapter. */
    private void open(AdItem item) {
        // Data stored through putAdInstance takes the template path instead of the adapter's own
        // open.
        if (getAdInstance(item) != null) {
            NativeAdProxy.getInstance().dispatchNativeAd(item, this);
        } else {
            adapter.openAD(item, this);
        }
    }

    /** Shows ({@code visible}) or closes the position's ad; a layout type above 0 is kept for its view. */
    public void updateAd(String name, boolean visible, int layoutType) {
        // A value of 0 or less leaves any earlier layout type unchanged.
        if (layoutType > 0) {
            obtainItem(name).putParam(AdItem.KEY_LAYOUT_TYPE, String.valueOf(layoutType));
        }
        if (visible) {
            showAd(name);
        } else {
            dismissAd(name);
        }
    }

    public void dismissAd(String name) {
        AdItem item = items.get(name);
        if (item == null) {
            return;
        }
        // Taking the id out of the pending set first means a load that finishes later will not
        // open the dismissed ad.
        pendingOpens.remove(item.getId());
        // A template shown through the proxy is closed there; the adapter's close is called only
        // when no template was showing.
        if (!NativeAdProxy.getInstance().closeEmbeddedAd(item) && adapter != null) {
            adapter.closeAD(item);
        }
    }

    public void closeAdAsync(final String name) {
        // Runs the dismiss later on the main thread, where views are removed; the name is captured
        // as a final variable.
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                dismissAd(name);
            }
        });
    }

    /** The player skipped the position's ad: it ends as closed. */
    public void onAdSkipped(String name) {
        AdItem item = items.get(name);
        if (item != null) {
            item.dismiss();
        }
    }

    /** A click (1) or an exposure (else) of the position's ad, told by the game. */
    public void onAdEvent(String name, int value) {
        AdItem item = obtainItem(name);
        // Any value other than 1, including 0 or a negative number, counts as an exposure.
        if (value == 1) {
            item.reportClick();
        } else {
            item.reportExposure();
        }
    }

    /** Hides every ad container. */
    public void hideBanners() {
        for (FrameLayout layout : layouts.values()) {
            // GONE only hides the containers; the ad views stay attached and the slots keep their
            // state.
            layout.setVisibility(View.GONE);
        }
    }

    /** Shows every ad container again. */
    public void expandAds() {
        for (FrameLayout layout : layouts.values()) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /** The height of the ad view in the container named {@code name}, 0 when none shows. */
    public int getBannerHeight(String name) {
        FrameLayout layout = layouts.get(name);
        // Only the first child is measured, and a child that has not been laid out yet also gives
        // 0.
        if (layout == null || layout.getChildCount() == 0) {
            return 0;
        }
        return layout.getChildAt(0).getHeight();
    }

    /** The slots that are loaded, for the timeout check. */
    public List<AdItem> getReadyItems() {
        // Returns a new list, so the caller can clear slots while it walks the list.
        List<AdItem> ready = new ArrayList<>();
        for (AdItem item : items.values()) {
            if (item.isReady()) {
                ready.add(item);
            }
        }
        return ready;
    }

    /** Drops the slot's loaded ad with the adapter, which no longer may show it. */
    public void clearTimeOutAd(AdItem item) {
        // With the data removed, the next open of this slot goes to the adapter instead of the
        // template.
        adInstances.remove(item.getId());
        if (adapter != null) {
            adapter.clearTimeOutAd(item);
        }
    }

    // What the game is told

    void onItemEvent(AdItem item, AdItem.AdEventType type) {
        // Read before the switch, because several branches remove the id.
        boolean opening = pendingOpens.contains(item.getId());
        switch (type) {
            case READY:
                // A READY with no pending open just leaves the slot loaded for a later openAd.
                if (opening) {
                    pendingOpens.remove(item.getId());
                    open(item);
                }
                break;
            case SHOWN:
                pendingOpens.remove(item.getId());
                // TaggedArgs 20 carries whether the slot is a video, and its name.
                EventBus.getDefault().post(new TaggedArgs(20, item.isVideo(), item.getName()));
                postMessageResult(item, type);
                break;
            case CLICK:
                // A click is sent with level 1 and size 0.
                EventBus.getDefault().post(record(item, 1, 0));
                break;
            case CLOSE:
                // A non-video ad always counts as completed, and a video only when it is rewarded;
                // a video closed before its reward gives level 1 and size 3.
                boolean completed = !item.isVideo() || item.isRewarded();
                EventBus.getDefault().post(record(item, completed ? 0 : 1, 3));
                postMessageResult(item, type);
                break;
            default:
                // Other events are reported as a failure only when the game is waiting for this
                // slot or the event is ERROR; a background preload that ends this way for another
                // reason sends nothing.
                if (opening || type == AdItem.AdEventType.ERROR) {
                    pendingOpens.remove(item.getId());
                    EventBus.getDefault().post(record(item, 1, 3));
                    postMessageResult(item, type);
                }
                break;
        }
    }

    private ItemRecord record(AdItem item, int level, int size) {
        // The level and size given by onItemEvent tell the game what kind of result this is.
        return new ItemRecord(item.getName(), item.getId(), item.getName(), item.getSource(), "", item.getType(),
                level, size, item.getLayoutMode(), item.getSlotId(), true);
    }

    private void postMessageResult(AdItem item, AdItem.AdEventType type) {
        // The JSON message is sent only when the slot's KEY_MSG param is exactly "1"; a missing
        // param or any other value skips it.
        if (!"1".equals(item.getParam(AdItem.KEY_MSG))) {
            return;
        }
        HashMap<String, String> result = new HashMap<>();
        result.put(AdItem.KEY_NAME, item.getName());
        result.put("event", type.name());
        // The message holds the slot name and the event's enum name, for example "SHOWN".
        EventBus.getDefault().post(new TaggedArgs(21, new JSONObject(result).toString()));
    }
}
