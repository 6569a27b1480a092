/*
 * Launch command that records the channel and version as its two arguments.
 */
package com.vivo.unionsdk.cmd;

/** Tells the service app that the game started, with its channel and version. */
public class ClientLaunchCommand extends BaseCommand {

    /**
     * Nulls are sent as ""; calling again overwrites both keys.
     */
    public void setParams(String channel, String version) {
        putParam("channel", channel);
        putParam("version", version);
    }
}
