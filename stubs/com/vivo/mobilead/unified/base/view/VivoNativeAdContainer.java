package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's public native ad container (the ad network's SDK is not part of this project): the
 * frame the app puts a self-rendered native ad's views in, which the ad's registerView watches for its show and
 * clicks.
 */
public class VivoNativeAdContainer extends FrameLayout {

    public VivoNativeAdContainer(Context context) {
        super(context);
    }
}
