/*
 * The template video node calls prepared and load-finished back to back. It then calls start,
 * pause, resume, one progress call per simulated second, and completion.
 */
package com.vivo.mobilead.player;

/**
 * Hears a video player's events.
 */
public interface MediaCallback {
    void onPrepared();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompletion();

    void onVideoError(int code, int extra, String message);

    void onStateChanged(int state);

    /** Where the video is and how long it is, in milliseconds. */
    void onProgress(long position, long duration);

    void onLoadFinished();
}
