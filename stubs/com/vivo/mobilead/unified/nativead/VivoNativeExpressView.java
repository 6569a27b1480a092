package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the ad SDK's public native express ad view (the ad network's SDK is not part of this
 * project): the frame an express ad is shown in, with the listener of its video and its bidding.
 */
public class VivoNativeExpressView extends FrameLayout {

    protected MediaListener mediaListener;
    protected final IBidding bidding;

    public VivoNativeExpressView(Context context, Object adData, IBidding bidding) {
        super(context);
        this.bidding = bidding;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Removes the ad's views. */
    public void destroy() {
        removeAllViews();
    }
}
