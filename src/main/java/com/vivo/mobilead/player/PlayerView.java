package com.vivo.mobilead.player;

/**
 * The type of the SDK's video player views; it names their log lines.
 */
public interface PlayerView {
}
