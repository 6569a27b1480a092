/*
 * A null channel is stored as "", so getChannel never returns null. isRight needs both no
 * exception and a non-empty channel, so ("", null) still counts as no channel.
 */
package com.vivounion.ic.channelunit.item;

/** A channel read from the game's package, or the failure that kept it from being read. */
public class ChannalInfo {

    private final String channel;
    public Exception mException;

    public ChannalInfo(String channel, Exception exception) {
        this.channel = channel == null ? "" : channel;
        this.mException = exception;
    }

    /** Whether a channel was read. */
    public boolean isRight() {
        return mException == null && !channel.isEmpty();
    }

    public String getChannel() {
        return channel;
    }
}
