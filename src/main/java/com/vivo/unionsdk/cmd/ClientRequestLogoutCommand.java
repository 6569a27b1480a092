/*
 * Builds a logout request whose only parameter is the integer "code".
 */
package com.vivo.unionsdk.cmd;

/** Asks the service app to log the player out. */
public class ClientRequestLogoutCommand extends BaseCommand {

    public void setCommandParams(int code) {
        putParam("code", code);
    }
}
