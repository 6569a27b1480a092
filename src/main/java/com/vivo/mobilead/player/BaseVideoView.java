/*
 * Subclasses build their content in initView and implement the playback controls; the base only
 * owns the loading indicator. The constructor creates the indicator before calling initView, so
 * initView may already use it. The indicator joins the layout only when a subclass calls
 * initPlayer.
 */
package com.vivo.mobilead.player;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdItem2;

/**
 * Base of the SDK's video views: a layout with a loading indicator over the video. Construction builds the
 * view ({@link #initView()}); {@link #initPlayer()} puts the indicator on top, centred.
 */
public abstract class BaseVideoView extends RelativeLayout implements PlayerView, VideoPlayer {

    protected View loadingView;

    public BaseVideoView(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        // initView runs before the subclass's own field initializers. Any subclass field that has
        // an initializer is overwritten afterwards, even if initView assigned it.
        initView();
    }

    protected void initPlayer() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // A second initPlayer call adds the same indicator again, which Android rejects because
        // the view already has a parent.
        addView(loadingView, params);
    }

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getLastCurrentPosition();

    public abstract void setMediaCallback(MediaCallback mediaCallback);

    public abstract void setOnTouchListenerIntercept(boolean intercept);

    public abstract void pauseVideo();

    public abstract void stopVideo();

    public abstract void resumeVideo();

    public abstract void initView();

    public abstract void bindAd(AdItem2 adItem);

    public abstract void setNeedLooper(boolean needLooper);
}
