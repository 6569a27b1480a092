/*
 * Callback interface with one method per video view event, each receiving the view that raised it.
 * onVideoReady also carries the video's duration, and onVideoError carries an ErrorInfo with the
 * failure's code and message.
 */
package app.media.player.view.video;

import app.media.player.core.error.ErrorInfo;

/**
 * Hears a video view's life: created, started, loading, ready, paused, completed, failed, its page opened
 * and closed, and its video cached.
 */
public interface BootCallback {
    void onVideoInit(CurrentProcessNameProvider videoView);

    void onVideoStart(CurrentProcessNameProvider videoView);

    void onVideoLoading(CurrentProcessNameProvider videoView);

    /**
     * videoDuration is the MediaPlayer's getDuration value, in milliseconds.
     */
    void onVideoReady(CurrentProcessNameProvider videoView, long videoDuration);

    void onVideoPause(CurrentProcessNameProvider videoView);

    void onVideoComplete(CurrentProcessNameProvider videoView);

    void onVideoError(CurrentProcessNameProvider videoView, ErrorInfo errorInfo);

    void onVideoPageOpen(CurrentProcessNameProvider videoView);

    void onVideoPageClose(CurrentProcessNameProvider videoView);

    void onVideoCached(CurrentProcessNameProvider videoView);
}
