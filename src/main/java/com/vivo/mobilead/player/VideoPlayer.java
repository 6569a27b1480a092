package com.vivo.mobilead.player;

import com.vivo.mobilead.listener.AdListener;

/**
 * A video player an ad dialog shows the ad's video with; the dialog keeps it as its {@link AdListener}.
 */
public interface VideoPlayer extends AdListener {
}
