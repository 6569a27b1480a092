/*
 * Holds the player-type enum, whose only value is EXO.
 */
package com.vivo.google.android.exoplayer3.extend;

/**
 * Constants of the SDK's video player.
 */
public class VideoConstant {

    /** The player engine a video view uses. */
    public enum PlayerType {
        EXO
    }
}
