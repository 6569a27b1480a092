/*
 * No real video is decoded. While playing is true, a main-thread handler reposts one runnable
 * every second to move the position toward the fixed duration, and each state change is announced
 * to the callback if one is set. prepare comes first, to show the cover and fire the ready events.
 * After that, start, pause, resume, stop and seekTo only change the counter and the posted step.
 */
package com.vivo.mobilead.unified.base.j.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.player.MediaCallback;

/**
 * A template node that plays an ad's video the way the SDK's own player view does (player.VideoPlayerView):
 * it shows the video's cover from the disk cache and counts the playback along in one-second steps to the
 * default length of 15 seconds, telling its {@link MediaCallback} each step; it pauses, resumes, seeks and
 * stops. Sound, size and title are kept for the cover.
 */
public class VideoPlayerView extends NativeViewBase {

    private static final int DEFAULT_DURATION_MS = 15000;
    private static final int STEP_MS = 1000;

    private final FrameLayout frame;
    private final ImageView cover;
    private final ProgressBar loading;
    /**
     * The handler is bound to the main looper, so every step runs on the UI thread whichever
     * thread started playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaCallback callback;
    private String coverUrl;
    private String title;
    private boolean autoPlay;
    private boolean mute;
    private boolean showProgress = true;
    private int videoWidth;
    private int videoHeight;
    private int position;
    private long loadDuration;
    private boolean playing;

    /**
     * Each run advances one step and reposts itself until the end. Starting from 0, the callback
     * hears 1000/15000, then 2000/15000, and on the fifteenth step 15000/15000 followed by
     * completion.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The clamp makes a seek near the end finish exactly at the duration: from 14500 the
            // next step lands on 15000, not 15500.
            position = Math.min(DEFAULT_DURATION_MS, position + STEP_MS);
            if (callback != null) {
                callback.onProgress(position, DEFAULT_DURATION_MS);
            }
            // Reaching the end stops without reposting, and the position stays at 15000 until stop
            // or seekTo lowers it.
            if (position >= DEFAULT_DURATION_MS) {
                playing = false;
                if (callback != null) {
                    callback.onVideoCompletion();
                }
            } else {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public VideoPlayerView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        frame = new FrameLayout(context.forViewConstruction());
        cover = new ImageView(context.forViewConstruction());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context.forViewConstruction());
        loading.setVisibility(View.GONE);
        frame.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        __mNative = frame;
    }

    public void setMediaCallback(MediaCallback callback) {
        this.callback = callback;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setVideoTitle(String title) {
        this.title = title;
        frame.setContentDescription(title);
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowLoading(boolean showLoading) {
        loading.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    /** Loads the cover and tells the callback the video is ready; with auto play it starts. */
    public void prepare() {
        long begin = SystemClock.elapsedRealtime();
        // With no cover URL the image is cleared, and the cover is made visible either way.
        Bitmap bitmap = coverUrl == null ? null : DiskCache.getInstance().decodeBitmap(coverUrl);
        cover.setImageBitmap(bitmap);
        cover.setVisibility(View.VISIBLE);
        // The load time covers only the cover decode. It is measured on the elapsed-time clock, so
        // changes to the wall clock do not skew it.
        loadDuration = SystemClock.elapsedRealtime() - begin;
        loading.setVisibility(View.GONE);
        if (callback != null) {
            callback.onPrepared();
            callback.onLoadFinished();
        }
        // Auto play starts right after the ready events, so the callback sees prepared and
        // load-finished before start.
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        // Calling start while already playing does nothing, so a second chain of steps is never
        // posted.
        if (playing) {
            return;
        }
        playing = true;
        if (callback != null) {
            callback.onVideoStart();
        }
        // The first progress call arrives one second after start, not immediately. start does not
        // check the position, so after completion it reports start again and completes one step
        // later at 15000.
        handler.postDelayed(step, STEP_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        // Removing the queued step freezes the position where it was, and a later resume continues
        // from there.
        handler.removeCallbacks(step);
        if (callback != null) {
            callback.onVideoPause();
        }
    }

    public void resume() {
        // Resume is refused at the end, so a finished video needs stop or seekTo before it can run
        // again.
        if (playing || position >= DEFAULT_DURATION_MS) {
            return;
        }
        playing = true;
        if (callback != null) {
            callback.onVideoResume();
        }
        handler.postDelayed(step, STEP_MS);
    }

    /**
     * Stop sends no callback and rewinds to 0, so the next start counts from the beginning.
     */
    public void stop() {
        playing = false;
        handler.removeCallbacks(step);
        position = 0;
    }

    public void seekTo(long position) {
        // The value is clamped to 0..15000 before the int cast, so the cast cannot overflow:
        // seekTo(-5) gives 0 and seekTo(20000) gives 15000. No progress is reported until the next
        // step.
        this.position = (int) Math.max(0, Math.min(DEFAULT_DURATION_MS, position));
    }

    public void hideCover() {
        cover.setVisibility(View.GONE);
    }

    /** The video cannot play: the cover stays and the loading goes. */
    public void showError() {
        // Unlike stop, this keeps the position, so a later resume continues from it. No callback
        // is sent.
        playing = false;
        handler.removeCallbacks(step);
        loading.setVisibility(View.GONE);
        cover.setVisibility(View.VISIBLE);
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getPlayPosition() {
        return position;
    }

    /**
     * Always the fixed 15000 ms, whatever video is bound.
     */
    public int getDuration() {
        return DEFAULT_DURATION_MS;
    }

    /** Milliseconds the cover took to load. */
    public long getLoadDuration() {
        return loadDuration;
    }
}
