package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the ad SDK's public video listener (the ad network's SDK is not part of this project):
 * hears an ad video's start, pause, play, end and failure, and its download being done.
 */
public interface MediaListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoPlay();

    void onVideoCompletion();

    void onVideoError(VivoAdError error);

    /** The video is downloaded and can play without waiting. */
    default void onVideoCached() {
    }
}
