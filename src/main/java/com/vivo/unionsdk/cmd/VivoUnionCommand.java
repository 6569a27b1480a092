/*
 * Sends two string parameters, "callbackKey" and "extra", and nothing else.
 */
package com.vivo.unionsdk.cmd;

/** A free command of the game for the service app, answered to the callback under its key. */
public class VivoUnionCommand extends BaseCommand {

    public void setCommandParams(String callbackKey, String extra) {
        putParam("callbackKey", callbackKey);
        putParam("extra", extra);
    }
}
