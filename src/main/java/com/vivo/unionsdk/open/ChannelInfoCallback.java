/*
 * Single callback method receiving the channel as a plain string.
 */
package com.vivo.unionsdk.open;

/** Told the game's channel as read from its package. */
public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
