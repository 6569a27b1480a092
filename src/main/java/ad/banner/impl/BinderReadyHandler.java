/*
 * Stores the bound view holder on the shared controller each time the controller reports a binder
 * is ready. It also registers the express view against the holder's view for the listener's ad
 * item. Registration happens only when the item's ad id differs from the controller's showAdId, a
 * field shared with the layout-change and close handlers.
 */
package ad.banner.impl;

import app.view.AdController;
import app.view.ViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.List;

public class BinderReadyHandler implements AdController.BinderReadyListener {
    public final NativeAdListener2 listener;
    public final VivoNativeExpressView expressView;

    public BinderReadyHandler(NativeAdListener2 listener, VivoNativeExpressView expressView) {
        this.listener = listener;
        this.expressView = expressView;
    }

    @Override
    public void onBind(ViewHolder viewBinder, List<View> clickViews, FrameLayout.LayoutParams params) {
        listener.controller.mViewBinder = viewBinder;
        // A repeated bind for the same ad skips registering again, but the holder assignment above
        // still runs on every call.
        if (listener.controller.showAdId != listener.adItem.getAdId()) {
            listener.controller.showAdId = listener.adItem.getAdId();
            listener.controller.register(expressView, (ViewGroup) viewBinder.getView(), listener.adItem);
        }
    }
}
