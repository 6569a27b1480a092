/*
 * Runs when the ad slot closes and tears down the shown ad. It destroys and drops the express view
 * cached under the item's ad id, clears the controller's showing view, and resets showAdId to -1
 * so the bind and layout handlers will register the next ad. It then resizes the slot's parent
 * layout if that layout exists and the item asks for layout adjustment.
 */
package ad.banner.impl;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.AppLogger;
import ad.nativead.AdItem;
import ad.nativead.AdManager2;

import android.widget.FrameLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class ViewDestroyHandler implements AdItem.AdSlotCloseCallback {
    public final NativeAdListener2 listener;

    public ViewDestroyHandler(NativeAdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClose() {
        VivoNativeExpressView nativeExpressView = listener.controller.mNativeViews.get(listener.adItem.getAdId());
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
        }
        // Runs even when no view was cached, so the entry is always gone afterward.
        listener.controller.mNativeViews.remove(listener.adItem.getAdId());
        listener.controller.showingView = null;
        listener.controller.showAdId = -1;
        AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 78));
        FrameLayout parentLayout = AdManager2.obtain().getLayoutByName(listener.adItem.getSlotId());
        if (parentLayout != null) {
            AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 98) + listener.adItem.getSlotId());
        }
        if (parentLayout != null && listener.adItem.shouldAdjustLayout()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            // Two specific slot ids get wrap_content height (-2) and keep their width; every other
            // slot gets match_parent (-1) in both dimensions.
            if (listener.adItem.getSlotId().equals(StringDecoder2.decodeString(new byte[]{}, 124)) || listener.adItem.getSlotId().equals(StringDecoder2.decodeString(new byte[]{}, 230))) {
                layoutParams.height = -2;
            } else {
                layoutParams.height = -1;
                layoutParams.width = -1;
            }
            // The params are reassigned so the parent layout applies the changed size.
            parentLayout.setLayoutParams(layoutParams);
        }
    }
}
