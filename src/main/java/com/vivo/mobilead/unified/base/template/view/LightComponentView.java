/*
 * Playback reaches the page in two ways. pausePlay and startPlay pause or resume the page as well
 * as setting the playing flag, while the other video setters only record values. bindData must
 * come after setVideoActionListener for a missing page to be heard.
 */
package com.vivo.mobilead.unified.base.template.view;

import android.view.View;

import com.vivo.ad.model.AdItem2;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.view.floating.AdWebView;
import com.vivo.mobilead.unified.base.view.floating.VideoActionListener;

/**
 * A template node that shows an ad's light component, a web page ({@link AdWebView}) that plays along with
 * the ad's video: it loads the ad's page, keeps the video's state (position, progress, muted, playing) for
 * the page, pauses and resumes the page with the video, and tells its listener when the ad has no page.
 */
public class LightComponentView extends NativeViewBase {

    private final AdWebView webView;
    private VideoActionListener listener;
    private int playPosition;
    private int progress;
    private boolean muted;
    private boolean playing;

    public LightComponentView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        webView = new AdWebView(context.forViewConstruction());
        __mNative = webView;
    }

    public void bindData(AdItem2 ad, String sourceId, BackUrlInfo backUrlInfo, int dataType, int position) {
        // The page gets the ad and source id even when the ad is null or has no landing page.
        webView.loadAd(ad, sourceId);
        if (ad != null && !ad.getLandingUrl().isEmpty()) {
            webView.loadUrl(ad.getLandingUrl());
        } else if (listener != null) {
            listener.onLoadFailed("no page");
        }
    }

    public void setVideoActionListener(VideoActionListener listener) {
        this.listener = listener;
    }

    public void setComponentEnabled(boolean enabled) {
        webView.setEnabled(enabled);
    }

    /** Brings the page forward to be used. */
    public void activate() {
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();
    }

    public void pausePlay() {
        playing = false;
        webView.onPause();
    }

    public void startPlay() {
        playing = true;
        webView.onResume();
    }

    public void setPlayPosition(int position) {
        playPosition = position;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Unlike startPlay and pausePlay, this only records the flag and leaves the page running or
     * paused as it is.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void destroy() {
        // The page is destroyed straight away. The node holds it in a final field, so it cannot be
        // given a new one.
        webView.destroy();
    }
}
