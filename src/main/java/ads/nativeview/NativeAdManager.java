/*
 * Builds a template view from a slot's stored native data and shows it through a host, keeping the
 * view by slot id until it is closed. Opening a slot first closes any template it already shows,
 * so each slot has at most one. The close methods find the slot in AdManager2 by id or by name. A
 * separate store keeps native data by id, and eventCallBack posts a JSON message as TaggedArgs 21.
 */
package ads.nativeview;

import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import ad.nativead.AdViewHost;
import ads.nativead.view.NativeAdCardView;
import ads.nativead.view.NativeAdView;
import ads.nativead.view.NativeAdView2;
import ads.nativead.view.NativeGifAdView;
import ads.nativead.view.NativeImageAdView;
import ads.nativead.view.PopupAdView;
import ads.nativead.view.SplashView;
import ads.view.overlay.BaseAdView;
import app.ads.core.view.nativead.CacheKeyHasher;
import app.cdkey.ui.TaggedArgs;
import app.view.AdController;
import app.view.ViewConfig;

import android.content.Context;
import android.util.SparseArray;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the slots' native ads in the template their slot names ({@link AdItem#getTemplateId}), keeps the showing
 * templates by slot id to close them, and keeps native data the game hands over by id.
 */
public class NativeAdManager {

    public static final String TEMPLATE_CARD = "card";
    public static final String TEMPLATE_BANNER = "banner";
    public static final String TEMPLATE_GIF = "gif";
    public static final String TEMPLATE_IMAGE = "image";
    public static final String TEMPLATE_POPUP = "popup";
    public static final String TEMPLATE_SPLASH = "splash";
    public static final String TEMPLATE_ACTION_ROW = "actionRow";

    /**
     * The showing template for each slot id; close removes its entry.
     */
    private final SparseArray<BaseAdView> showingViews = new SparseArray<>();
    /**
     * Not used by the template path; only the three data methods below read or write it.
     */
    private final SparseArray<Object> nativeData = new SparseArray<>();

    /** The template view for the ad: the slot's template, the plain native ad view by default. */
    public BaseAdView createTemplate(Context context, ViewConfig viewConfig) {
        // An unlisted template id falls to the plain NativeAdView; a null id makes the string
        // switch throw a NullPointerException.
        switch (viewConfig.getAdItem().getTemplateId()) {
            case TEMPLATE_CARD:
                return new NativeAdCardView(context, viewConfig);
            case TEMPLATE_BANNER:
                return new NativeAdView2(context, viewConfig);
            case TEMPLATE_GIF:
                return new NativeGifAdView(context, viewConfig);
            case TEMPLATE_IMAGE:
                return new NativeImageAdView(context, viewConfig);
            case TEMPLATE_POPUP:
                return new PopupAdView(context, viewConfig);
            case TEMPLATE_SPLASH:
                return new SplashView(context, viewConfig);
            case TEMPLATE_ACTION_ROW:
                return new CacheKeyHasher(context, viewConfig);
            default:
                return new NativeAdView(context, viewConfig);
        }
    }

    /** Shows the slot's loaded native ad in its template. */
    public void dispatchNativeAd(AdItem adItem, AdViewHost host) {
        // A failure is reported on the slot when its data is missing or not a ViewConfig, or when
        // the host has no activity.
        if (!openEmbeddedAd(AdManager2.obtain().getAdInstance(adItem), host)) {
            adItem.reportFailure("native", "no native ad loaded", "", "");
        }
    }

    public boolean openEmbeddedAd(AdController adController, AdViewHost host) {
        // Only ViewConfig data can be shown. Any other data, a null host or a missing activity
        // returns false, and nothing is closed or created.
        if (!(adController instanceof ViewConfig) || host == null || host.getActivity() == null) {
            return false;
        }
        ViewConfig viewConfig = (ViewConfig) adController;
        // Closing first keeps a slot to one template; the old view's close marks the slot closed
        // before the new one shows.
        closeEmbeddedAd(viewConfig.getAdItem());
        BaseAdView view = createTemplate(host.getActivity(), viewConfig);
        // Stored before showAd, so the view is tracked, and can be closed, even when showAd does
        // not attach it because the ad was not ready.
        showingViews.put(viewConfig.getAdItem().getId(), view);
        view.showAd(host);
        return true;
    }

    /** Closes the slot's showing template; false when none shows. */
    public boolean closeEmbeddedAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }
        BaseAdView view = showingViews.get(adItem.getId());
        if (view == null) {
            return false;
        }
        // Removed before close, so a second close of the same slot returns false.
        showingViews.remove(adItem.getId());
        view.close();
        return true;
    }

    public void closeNativeAdById(int id) {
        // An unknown id gives null, which closeEmbeddedAd treats as nothing to close.
        closeEmbeddedAd(AdManager2.obtain().getAdInfo(id));
    }

    /** Closes the showing template of the position {@code name}. */
    public void closeNativeAD(String name) {
        closeEmbeddedAd(AdManager2.obtain().findItem(name));
    }

    public void putNativeData(int id, Object data) {
        nativeData.put(id, data);
    }

    public Object getNativeDataById(int id) {
        return nativeData.get(id);
    }

    public void removeNativeData(int id) {
        nativeData.remove(id);
    }

    /** Tells the game of a native ad event and its result. */
    public void eventCallBack(int event, int result, Object data) {
        // data is sent as its String.valueOf text and left out when null; event 1 with result 0
        // gives {"event":1,"result":0}. A JSONException is ignored, and the message goes out with
        // the keys already set.
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("result", result);
            if (data != null) {
                json.put("data", String.valueOf(data));
            }
        } catch (JSONException ignored) {
        }
        EventBus.getDefault().post(new TaggedArgs(21, json.toString()));
    }
}
