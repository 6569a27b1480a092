/*
 * Passes the network's native express callbacks to the slot's AdItem and to the
 * VivoNativeAdManager that loaded it. The ready view goes into the manager's mNativeViews, where
 * openSplash and clearTimeOutAd look it up. Shows, clicks and failures become the item's reports.
 */
package ad.banner.impl;

import app.analytics.AppSdk;
import app.cache.util.MainThread;
import app.core.msg.registry.ServiceRegistry;
import app.view.ViewConfig;
import ad.nativead.AdItem;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * Hears a slot's native express ad: a ready view becomes the slot's ad data, bound to the templates through
 * {@link BinderReadyHandler} and {@link LayoutChangeHandler} and freed by {@link ViewDestroyHandler} when the slot
 * closes; a shown view is rendered through the ad check service ({@link ShowExpressTask}) when there is one, and a
 * closed one is loaded again ({@link ShowAdTask}).
 */
public class NativeAdListener2 implements UnifiedVivoNativeExpressAdListener {

    public final VivoNativeAdManager controller;
    public final AdItem adItem;

    public NativeAdListener2(VivoNativeAdManager controller, AdItem adItem) {
        this.controller = controller;
        this.adItem = adItem;
    }

    @Override
    public void onAdReady(VivoNativeExpressView view) {
        // Stored before the item is marked ready, so the view can be found as soon as READY goes
        // out.
        controller.mNativeViews.put(adItem.getAdId(), view);
        ViewConfig viewConfig = new ViewConfig(AppSdk.shared().getApplication(), adItem);
        viewConfig.setView(view);
        viewConfig.setListener(new BinderReadyHandler(this, view));
        viewConfig.setCallback(new LayoutChangeHandler(this, view));
        // Set before setViewConfig, which marks the item ready; markClosed runs this callback only
        // if the ad had shown.
        adItem.setCloseCallback(new ViewDestroyHandler(this));
        adItem.setViewConfig(viewConfig);
    }

    @Override
    public void onAdFailed(VivoAdError error) {
        adItem.reportLoadFailure(String.valueOf(error.getCode()), error.getMsg());
    }

    @Override
    public void onAdShow(VivoNativeExpressView view) {
        adItem.reportShow();
        // When ServiceRegistry.printer is null, the show is only reported.
        if (ServiceRegistry.printer != null) {
            MainThread.post2(new ShowExpressTask(this, adItem.getAdSource(), null, view));
        }
    }

    @Override
    public void onAdClick(VivoNativeExpressView view) {
        adItem.reportClick();
    }

    @Override
    public void onAdClose(VivoNativeExpressView view) {
        adItem.markClosed();
        // The item is closed first, so the task runs for a slot that is already closed.
        MainThread.post2(new ShowAdTask(this));
    }
}
