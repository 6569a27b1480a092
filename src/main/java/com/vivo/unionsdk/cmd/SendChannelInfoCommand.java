/*
 * Carries the channel string under the single parameter key "channel".
 */
package com.vivo.unionsdk.cmd;

/** Gives the service app the game's channel. */
public class SendChannelInfoCommand extends BaseCommand {

    public void setParams(String channel) {
        putParam("channel", channel);
    }
}
