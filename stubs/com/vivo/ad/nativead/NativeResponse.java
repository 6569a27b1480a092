package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's public self-rendered native ad (the ad network's SDK is not part of this project):
 * the placeholder ad, titled "Ad", whose material is a video (the app shows it in the SDK's video view), with no
 * icon, mark or images. {@link #registerView} watches the app's container: once it is on screen the listener hears
 * onAdShow, and a tap on the click view is onClick; a registered video view starts playing.
 */
public class NativeResponse {

    /** The ad's material: a video. */
    public static final int MATERIAL_VIDEO = 4;
    /** The ad is not a download of an app. */
    public static final int APP_STATUS_NONE = 0;

    private final NativeAdListener listener;
    private boolean shown;

    public NativeResponse(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDesc() {
        return "";
    }

    public String getIconUrl() {
        return null;
    }

    public String getAdMarkUrl() {
        return null;
    }

    public List<String> getImgUrl() {
        return Collections.emptyList();
    }

    public int getAPPStatus() {
        return APP_STATUS_NONE;
    }

    public int getMaterialMode() {
        return MATERIAL_VIDEO;
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(NativeResponse.this);
            }
        });
        if (container.isAttachedToWindow()) {
            onShow();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    onShow();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        registerView(container, clickView);
        videoView.start();
    }

    private void onShow() {
        if (!shown) {
            shown = true;
            listener.onAdShow(this);
        }
    }
}
