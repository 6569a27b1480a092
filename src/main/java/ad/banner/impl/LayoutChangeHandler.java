/*
 * Registers the express view against a new parent view when the controller reports a layout
 * change, unless the item's ad id is already recorded as shown. Unlike the bind path, it leaves
 * the stored view holder untouched.
 */
package ad.banner.impl;

import app.view.AdController;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.List;

public class LayoutChangeHandler implements AdController.LayoutChangeListener {
    public final NativeAdListener2 listener;
    public final VivoNativeExpressView expressView;

    public LayoutChangeHandler(NativeAdListener2 listener, VivoNativeExpressView expressView) {
        this.listener = listener;
        this.expressView = expressView;
    }

    @Override
    public void onLayoutChanged(ViewGroup parentView, List<View> clickViews, FrameLayout.LayoutParams params) {
        // Example: with showAdId already 7 and an item id of 7, nothing happens; after the close
        // handler resets it to -1, the next layout change registers again.
        if (listener.controller.showAdId != listener.adItem.getAdId()) {
            listener.controller.showAdId = listener.adItem.getAdId();
            listener.controller.register(expressView, parentView, listener.adItem);
        }
    }
}
