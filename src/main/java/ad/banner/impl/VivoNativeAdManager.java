/*
 * Loads express ads and places their views. loadMsg keeps no reference to the network ad; its
 * NativeAdListener2 puts each ready view into mNativeViews by slot id. openSplash or register then
 * puts the view into a container and records it in showingView, which clearTimeOutAd spares. A
 * view is detached from its old parent before every add, since Android lets a view have only one
 * parent.
 */
package ad.banner.impl;

import app.analytics.AppSdk;
import app.view.ViewHolder;
import ad.nativead.AdItem;
import ad.nativead.AdViewHost;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.HashMap;

/**
 * Loads the network's native express ("message") ads and shows each slot's express view in the container it is
 * registered to: the slot's container, or the view a native template binds it to ({@link NativeAdListener2}).
 */
public class VivoNativeAdManager {

    /** The express views loaded, by slot id. */
    public final SparseArray<VivoNativeExpressView> mNativeViews = new SparseArray<>();
    /** The holder of the template the showing ad was last bound to. */
    public ViewHolder mViewBinder;
    /** The slot whose express view is registered to a container now; -1 for none. */
    public int showAdId = -1;
    /**
     * The last view put into a container, by either openSplash or register.
     */
    public View showingView;

    public void loadMsg(AdItem adItem) {
        new UnifiedVivoNativeExpressAd(AppSdk.shared().getActivity(), new AdParams.Builder(adItem.getSlotId()).build(),
                new NativeAdListener2(this, adItem)).loadAd();
    }

    /** Shows the slot's loaded express view in the host's container named after the slot id. */
    public void openSplash(AdItem adItem, AdViewHost host) {
        VivoNativeExpressView expressView = mNativeViews.get(adItem.getAdId());
        if (expressView == null || host == null) {
            adItem.reportFailure("msg", "no express ad loaded", "", "");
            return;
        }
        showAdId = adItem.getAdId();
        detach(expressView);
        adItem.placeView(expressView);
        // The container is looked up by slot id, unlike banners, which use the position name.
        host.addADView(expressView, adItem.getSlotId());
        showingView = expressView;
    }

    /** Puts the express view in {@code parent}; a slot that adjusts its layout makes the parent wrap the ad. */
    public void register(VivoNativeExpressView expressView, ViewGroup parent, AdItem adItem) {
        if (parent == null) {
            return;
        }
        detach(expressView);
        parent.addView(expressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Skipped when the parent has no layout params, since there is then no height to change.
        if (adItem.shouldAdjustLayout() && parent.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parent.setLayoutParams(layoutParams);
        }
        showingView = expressView;
    }

    /** Whether the ad of {@code eventName} downloads an app, as the report parameters say ("1"). */
    public boolean getIsDownloadType(String eventName, HashMap<String, String> params) {
        // Example: with params {click=1}, the event name click gives true; a missing key, another
        // value, an empty name or null params give false.
        return params != null && !TextUtils.isEmpty(eventName) && "1".equals(params.get(eventName));
    }

    /** Drops the slot's loaded express view unless it shows. */
    public void clearTimeOutAd(AdItem adItem) {
        VivoNativeExpressView expressView = mNativeViews.get(adItem.getAdId());
        // A view that shows stays. A dropped view leaves mNativeViews, so a later openSplash for
        // the slot reports a failure.
        if (expressView != null && expressView != showingView) {
            expressView.destroy();
            mNativeViews.remove(adItem.getAdId());
        }
    }

    /** The network's express views play and pause their videos themselves. */
    public void onPause() {
    }

    public void onResume() {
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
