/*
 * Decides whether the listener's ad may be shown and, if so, marks it as showing and passes one
 * view to the registry's printer for rendering. It checks two ViewHelper gates with the key, then
 * the printer's checkShow with the item's source, slot, layout flag and the controller's
 * download-type flag. A supplied banner view takes priority. Otherwise a view is chosen by looking
 * at children inside the express view.
 */
package ad.banner.impl;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.core.msg.registry.ServiceRegistry;
import app.cache.util.AppLogger;
import ad.report.AdReporter;
import app.ads.init.ViewHelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class ShowExpressTask implements Runnable {
    public final NativeAdListener2 listener;
    public final String key;
    public final View bannerView;
    public final VivoNativeExpressView expressView;

    public ShowExpressTask(NativeAdListener2 listener, String key, View bannerView, VivoNativeExpressView expressView) {
        this.listener = listener;
        this.key = key;
        this.bannerView = bannerView;
        this.expressView = expressView;
    }

    @Override
    public void run() {
        // Computed before the gates so it can be logged and passed to checkShow.
        boolean isDownloadType = listener.controller.getIsDownloadType(listener.adItem.getEventName(), AdReporter.paramCache);
        AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 159), StringDecoder2.decodeString(new byte[]{}, 113) + isDownloadType);
        // If either gate fails, the task ends without marking the item as showing or rendering
        // anything.
        if (!ViewHelper.isOutAdAllowed(listener.adItem, key)) {
            return;
        }
        if (!ViewHelper.isInterstitialAllowed(listener.adItem, key)) {
            return;
        }
        if (ServiceRegistry.printer.checkShow(listener.adItem.getAdSource(), listener.adItem.getSlotId(), listener.adItem.shouldAdjustLayout(), isDownloadType, false)) {
            try {
                // Set before rendering, so it stays true even if a cast or lookup below throws.
                listener.adItem.setShowing(true);
                if (bannerView != null) {
                    ServiceRegistry.printer.renderView((View) bannerView, listener.adItem.getAdId(), listener.adItem.getAdSource(), listener.adItem.getSlotId());
                    return;
                }
                // The ad's container sits two levels below the express view
                ViewGroup nativeAdView = (ViewGroup) ((ViewGroup) expressView.getChildAt(0)).getChildAt(0);
                // ViewGroup.getChildAt returns null when the container has fewer than three
                // children, which the checks below rely on.
                View contentView = nativeAdView.getChildAt(2);
                // A third child that is not a LinearLayout is rendered directly.
                if (contentView != null && !(contentView instanceof LinearLayout)) {
                    ServiceRegistry.printer.renderView((View) nativeAdView.getChildAt(2), listener.adItem.getAdId(), listener.adItem.getAdSource(), listener.adItem.getSlotId());
                    AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 243), StringDecoder.decode(new byte[]{}, 121));
                    return;
                }
                LinearLayout contentLayout = (LinearLayout) nativeAdView.getChildAt(2);
                // With no third child, the container's first child is rendered; with a
                // LinearLayout third child, the express view's direct child is rendered instead.
                if (contentLayout == null) {
                    ServiceRegistry.printer.renderView((View) nativeAdView.getChildAt(0), listener.adItem.getAdId(), listener.adItem.getAdSource(), listener.adItem.getSlotId());
                    AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 230), StringDecoder2.decodeString(new byte[]{}, 197));
                } else {
                    ServiceRegistry.printer.renderView(expressView.getChildAt(0), listener.adItem.getAdId(), listener.adItem.getAdSource(), listener.adItem.getSlotId());
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 247), StringDecoder.decode(new byte[]{}, 49));
                }
            } catch (Exception e) {
                // Casts or null lookups on an unexpected hierarchy land here, are printed, and the
                // task ends without rendering.
                e.printStackTrace();
            }
        }
    }
}
