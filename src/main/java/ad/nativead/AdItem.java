/*
 * Holds one slot's configuration as a string map, together with its life state. Every getter reads
 * params and gives an empty string for a missing key or -1 for a missing or non-numeric number;
 * many methods are plain aliases of one base method. The mark methods move the state and tell
 * AdManager2 and AppSession, and every failure path ends in fail. Every report is a copy of params
 * with extras laid over it, so reporting never changes the item.
 */
package ad.nativead;

import ad.report.AdReporter;
import app.cache.util.AppLogger;
import app.view.ViewConfig;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One ad slot of the game's ad configuration: its parameters (position name, type, the ad network's slot id,
 * layout and report settings), where it is in its life (loading, ready, showing, closed, failed) and the native
 * ad data loaded for it. Each step of its life is told to the ad manager ({@link AdManager2}), which hands the
 * results on to the game and to the ad listeners; reports go to {@link AdReporter}.
 */
public class AdItem {

    /** The display mode of a native (self-rendered) ad. */
    public static final int TYPE_NATIVE = 1;

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    /** The game's own ad type number (openAd); the slot's configured type stays under {@link #KEY_TYPE}. */
    public static final String KEY_GAME_TYPE = "gameType";
    public static final String KEY_SLOT_ID = "slotId";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_SLOT_TYPE = "slotType";
    public static final String KEY_POSITION = "position";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_LAYOUT_TYPE = "layoutType";
    public static final String KEY_LAYOUT_MODE = "layoutMode";
    public static final String KEY_REPORT_MODE = "reportMode";
    public static final String KEY_CODE = "code";
    public static final String KEY_ASSET_TAG = "assetTag";
    public static final String KEY_ADJUST_LAYOUT = "adjustLayout";
    /** Where the game puts the ad: its offset and size (pixels). */
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    /** The first game level the ad opens at. */
    public static final String KEY_OPEN_LEVEL = "openLevel";
    /** "1" for a video ad (reward or full-screen video). */
    public static final String KEY_VIDEO = "video";
    /** "1" for an ad whose results go to the game as message-ad results. */
    public static final String KEY_MSG = "msg";

    /**
     * Values of state; it starts at STATE_IDLE and no method sets it back.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_SHOWING = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_FAILED = 5;

    /**
     * report puts the type's name under KEY_TYPE; this class passes READY, SHOWN, CLICK, CLOSE,
     * FAILED and ERROR to AdManager2.
     */
    public enum AdEventType {
        READY, SHOW, SHOWN, FAILED, LOAD_FAILED, CLICK, SKIP, FINISH, CLOSE, ERROR, NO_AD
    }

    /** Told when the slot's ad is closed, to free what was kept for it. */
    public interface AdSlotCloseCallback {
        void onClose();
    }

    /**
     * The map given to the constructor, used as is, so putParam also writes into the caller's map.
     */
    private final HashMap<String, String> params;
    /**
     * Returned as is by getExtras so that callers fill it directly; its values win over params in
     * reports.
     */
    private final HashMap<String, String> extras = new HashMap<>();
    private int state = STATE_IDLE;
    /**
     * Kept apart from state. Only markShown and setShowing set it, and markClosed and fail clear
     * it. It decides whether a close sends CLOSE and whether a failure counts as ERROR.
     */
    private boolean showing;
    private boolean rewarded;
    /**
     * 0 until the first markReady; each markReady overwrites it.
     */
    private long readyAt;
    private AdSlotCloseCallback closeCallback;

    public AdItem(HashMap<String, String> params) {
        // A null map becomes an empty one, so the getters never meet a null map.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    /** Reports an event of a slot that has no item (the launch splash): its name, what happened, its slot id. */
    public static void reportEvent(String eventName, AdEventType type, String slotId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_SLOT_ID, slotId);
        report(eventName, type, params);
    }

    public static void fireEvent(String eventName, AdEventType type, String slotId) {
        reportEvent(eventName, type, slotId);
    }

    /** Reports an event with the given parameters (the item's, for an item in static report mode). */
    public static void report(String eventName, AdEventType type, HashMap<String, String> params) {
        // Copied so the caller's map is untouched; the event type replaces any configured type in
        // the copy, so type=banner goes out as type=SHOWN.
        HashMap<String, String> event = new HashMap<>(params);
        event.put(KEY_TYPE, type.name());
        AppLogger.logDebugMessage("AdItem", eventName + " " + event);
        AdReporter.sendReport(event);
    }

    // Parameters

    public String getParam(String key) {
        // A stored null also reads as empty, so callers may call isEmpty or equals on the result
        // without checks.
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public String readParam(String key) {
        return getParam(key);
    }

    public String getConfig(String key) {
        return getParam(key);
    }

    public String getConfigValue(String key) {
        return getParam(key);
    }

    public String getConfigKey(String key) {
        return getParam(key);
    }

    public String getString(String key) {
        return getParam(key);
    }

    /** The parameter as a number, -1 when it is missing or not a number. */
    public int getInt(String key) {
        try {
            // Trimmed first: " 12 " gives 12, while "" and "abc" give -1, so a stored -1 cannot be
            // told apart from a missing value.
            return Integer.parseInt(getParam(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getConfigInt(String key) {
        return getInt(key);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putValue(String key, String value) {
        putParam(key, value);
    }

    public void setLogValue(String key, String value) {
        putParam(key, value);
    }

    /** Values measured for the ad (its image size), reported with it. */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public HashMap<String, String> getReportParams() {
        // Extras are put after params, so a key present in both reports the extra's value.
        HashMap<String, String> report = new HashMap<>(params);
        report.putAll(extras);
        return report;
    }

    /** The item's parameters as JSON. */
    public String getAdContent() {
        return new JSONObject(getReportParams()).toString();
    }

    // What the slot is

    public int getId() {
        // -1 when no id is configured, so all such items share the key -1 in the managers' per-id
        // maps.
        return getInt(KEY_ID);
    }

    public int getAdId() {
        return getId();
    }

    /** The position name the game knows the slot by. */
    public String getName() {
        return getParam(KEY_NAME);
    }

    public String getAdName() {
        return getName();
    }

    public String getPlacement() {
        return getName();
    }

    public String getKey() {
        return getName();
    }

    public String getEventName() {
        return getName();
    }

    public String getType() {
        return getParam(KEY_TYPE);
    }

    /** The ad network's id of the slot. */
    public String getSlotId() {
        return getParam(KEY_SLOT_ID);
    }

    public String getPostId() {
        return getSlotId();
    }

    public String getCodeId() {
        return getSlotId();
    }

    public String getAdIdentifier() {
        return getSlotId();
    }

    public String getAppId() {
        return getParam(KEY_APP_ID);
    }

    /** The ad network that serves the slot. */
    public String getSource() {
        return getParam(KEY_SOURCE);
    }

    public String getAdSource() {
        return getSource();
    }

    public String getAssetTag() {
        return getParam(KEY_ASSET_TAG);
    }

    public String getTemplateId() {
        return getParam(KEY_TEMPLATE);
    }

    public String getSlotType() {
        return getParam(KEY_SLOT_TYPE);
    }

    public String getPositionConfig() {
        return getParam(KEY_POSITION);
    }

    public String getOrientationConfig() {
        return getParam(KEY_ORIENTATION);
    }

    public int getCode() {
        return getInt(KEY_CODE);
    }

    public int getLayoutType() {
        return getInt(KEY_LAYOUT_TYPE);
    }

    public int getLayoutMode() {
        return getInt(KEY_LAYOUT_MODE);
    }

    /** -1: the item's events are reported with its parameters alone ({@link #report}). */
    public int getReportMode() {
        return getInt(KEY_REPORT_MODE);
    }

    /** Whether the slot's container is sized to the ad while it shows. */
    public boolean shouldAdjustLayout() {
        // Only the exact string 1 turns it on; true or yes do not.
        return "1".equals(getParam(KEY_ADJUST_LAYOUT));
    }

    /**
     * Puts the view where and as large as the game asked for the slot: {@link #KEY_X} from the left and
     * {@link #KEY_Y} up from the bottom (down from the top for position 1 or "top", up from the middle for 2 or
     * "center"), {@link #KEY_WIDTH} x {@link #KEY_HEIGHT}; without them the view keeps its own size and place.
     */
    public void placeView(View view) {
        String position = getParam(KEY_POSITION);
        // Example: a slot with only y and width set is left unplaced, because this checks just x
        // and position.
        if (getParam(KEY_X).isEmpty() && position.isEmpty()) {
            return;
        }
        boolean top = position.equals("1") || position.equalsIgnoreCase("top");
        // Any other position, including an empty one, gives BOTTOM.
        int vertical = top ? Gravity.TOP
                : position.equals("2") || position.equalsIgnoreCase("center") ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        // A view without layout params counts as wrapping its content both ways.
        ViewGroup.LayoutParams own = view.getLayoutParams() != null ? view.getLayoutParams()
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width and height apply only when above 0; 0, a missing value or text keeps the view's
        // own size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getInt(KEY_WIDTH) > 0 ? getInt(KEY_WIDTH) : own.width,
                getInt(KEY_HEIGHT) > 0 ? getInt(KEY_HEIGHT) : own.height, Gravity.LEFT | vertical);
        // A missing x gives -1 from getInt and so a margin of 0, as does any negative x.
        params.leftMargin = Math.max(getInt(KEY_X), 0);
        if (top) {
            params.topMargin = Math.max(getInt(KEY_Y), 0);
        } else {
            // Center also uses the bottom margin: with CENTER_VERTICAL, y=100 lifts the view 100
            // px above the middle.
            params.bottomMargin = Math.max(getInt(KEY_Y), 0);
        }
        view.setLayoutParams(params);
    }

    public boolean isVideo() {
        return "1".equals(getParam(KEY_VIDEO));
    }

    // Where it is in its life

    public int getState() {
        return state;
    }

    public int getStatusFor(int adId) {
        // Example: for an item with id 5, adId 5 returns its state and adId 6 returns STATE_IDLE.
        return adId == getId() ? state : STATE_IDLE;
    }

    public boolean isReady() {
        return state == STATE_READY;
    }

    /** When the slot's ad became ready (elapsed realtime). */
    public long getReadyTime() {
        return readyAt;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setCloseCallback(AdSlotCloseCallback callback) {
        this.closeCallback = callback;
    }

    /** Keeps the loaded native ad data: the slot is ready. */
    public void setViewConfig(ViewConfig viewConfig) {
        // The ad data is stored before markReady, so it is in place when READY reaches AdManager2.
        AdManager2.obtain().putAdInstance(this, viewConfig);
        markReady();
    }

    public void markLoading() {
        // The state changes before the request is counted and AppSession is told.
        state = STATE_LOADING;
        AdStatsReporter.INSTANCE.trackRequestRate(getSlotId());
        AppSession.instance().dispatchLoadStart(this);
    }

    public void markLoaded() {
        markReady();
    }

    public void markReady() {
        state = STATE_READY;
        readyAt = SystemClock.elapsedRealtime();
        AdManager2.obtain().onItemEvent(this, AdEventType.READY);
    }

    public void notifyLoaded() {
        markReady();
    }

    public void reportReady() {
        // Sends a ready report only; state and readyAt do not change.
        sendReport("ready", "", "", "");
    }

    public void reportLoaded() {
        AppLogger.logDebugMessage("AdItem", "loaded " + getName());
    }

    public void markShown() {
        // Repeated show callbacks give one SHOWN event; a new show is counted again only after the
        // state has left STATE_SHOWING.
        if (state == STATE_SHOWING) {
            return;
        }
        state = STATE_SHOWING;
        showing = true;
        // Cleared at each new show, so a reward from an earlier play is not counted again.
        rewarded = false;
        AdStatsReporter.INSTANCE.markSlotOk(getSlotId());
        AdManager2.obtain().onItemEvent(this, AdEventType.SHOWN);
    }

    public void notifyShown() {
        markShown();
    }

    public void reportShow() {
        markShown();
    }

    public void markExposed() {
        AppSession.instance().dispatchExpose(this);
    }

    public void reportExposure() {
        // Reports first, then tells AppSession; the state does not change.
        sendReport("exposure", "", "", "");
        markExposed();
    }

    public void reportClick() {
        // No guard: every click is counted, reported and passed to AdManager2, whatever the state.
        AdStatsReporter.INSTANCE.onAdEvent(getSlotId());
        AppSession.instance().dispatchClick(this);
        AdManager2.obtain().onItemEvent(this, AdEventType.CLICK);
    }

    public void handleClick() {
        reportClick();
    }

    /** The video ad was watched to its end: the game's reward is due. */
    public void markRewarded() {
        // Stays true until the next markShown; closing does not clear it.
        rewarded = true;
    }

    /** The ad was closed by the player or ended: its template goes; its close callback runs if it showed. */
    public void markClosed() {
        // A second close does nothing, so a manager that closes the item and then gets the
        // network's own close callback causes only one close. A close after a failure still runs,
        // since that state is STATE_FAILED.
        if (state == STATE_CLOSED) {
            return;
        }
        boolean wasShowing = showing;
        state = STATE_CLOSED;
        showing = false;
        // Closing an ad that never showed keeps its callback and sends no CLOSE event, but still
        // tells NativeAdProxy and AppSession.
        AdSlotCloseCallback callback = wasShowing ? closeCallback : null;
        if (callback != null) {
            // Cleared before it runs, so the callback can run only once.
            closeCallback = null;
            callback.onClose();
        }
        NativeAdProxy.getInstance().closeEmbeddedAd(this);
        AppSession.instance().dispatchClose(this);
        if (wasShowing) {
            AdManager2.obtain().onItemEvent(this, AdEventType.CLOSE);
        }
    }

    public void dismiss() {
        markClosed();
    }

    public void release() {
        markClosed();
    }

    /** Loads the slot's ad again once its last one is gone. */
    public void refresh() {
        // Asks AdManager2 to load the slot again; the item's state is not changed here.
        AdManager2.obtain().reload(this);
    }

    // Failures: the slot has no ad to show

    public void notifyError(String code, String msg) {
        fail("error", code, msg);
    }

    public void reportError(String event, String detail, String code, String msg) {
        fail(event, code, detail + msg);
    }

    public void reportFailure(String event, String detail, String code, String msg) {
        // Detail and msg are joined with no separator. For example, reportFailure("banner", "no
        // banner loaded", "", "") reports event banner with msg no banner loaded and no code.
        fail(event, code, detail + msg);
    }

    public void reportLoadFailure(String code, String msg) {
        fail("load", code, msg);
    }

    public void reportShowFailure(String code, String msg) {
        fail("show", code, msg);
    }

    public void reportEmptyImages(String code, String msg) {
        fail("images", code, msg);
    }

    private void fail(String event, String code, String msg) {
        sendReport(event, "", code, msg);
        // The report goes out while the state still shows where the item was. A failure while
        // showing becomes ERROR and any other becomes FAILED; the state ends as STATE_FAILED, not
        // STATE_CLOSED.
        boolean wasShowing = showing;
        state = STATE_FAILED;
        showing = false;
        AppSession.instance().register(this);
        AdManager2.obtain().onItemEvent(this, wasShowing ? AdEventType.ERROR : AdEventType.FAILED);
    }

    // Reports that change nothing

    public void sendReport(String event, String detail, String code, String msg) {
        // A fresh copy, so the keys added here never reach params.
        HashMap<String, String> report = getReportParams();
        // Overwrites any param named event. Empty detail, code and msg are left out, and a given
        // code replaces the configured code in the report.
        report.put("event", event);
        if (!TextUtils.isEmpty(detail)) {
            report.put("detail", detail);
        }
        if (!TextUtils.isEmpty(code)) {
            report.put(KEY_CODE, code);
        }
        if (!TextUtils.isEmpty(msg)) {
            report.put("msg", msg);
        }
        AppLogger.logDebugMessage("AdItem", report.toString());
        AdReporter.sendReport(report);
    }

    public void sendErrorReport(String event, String detail, String code, String msg) {
        sendReport(event, detail, code, msg);
    }

    public void reportEvent(String event, String detail, String code, String msg) {
        sendReport(event, detail, code, msg);
    }

    public void logEvent(String event, String detail, String code, String msg) {
        sendReport(event, detail, code, msg);
    }

    public void reportIssue(String event, String detail) {
        sendReport(event, detail, "", "");
    }

    public void trackCall(String event, String detail) {
        sendReport(event, detail, "", "");
    }

    @Override
    public String toString() {
        // Shows params only; extras and state are not included.
        return "AdItem" + params;
    }
}
