/*
 * Login command that carries the login parameter string and a no-dialog flag.
 */
package com.vivo.unionsdk.cmd;

/** Logs the game in with the service app. */
public class ClientLoginCommand extends BaseCommand {

    public void setCommandParams(String loginParams, boolean noDialog) {
        putParam("loginParams", loginParams);
        // The flag is sent as the string "true" or "false".
        putParam("noDialog", noDialog);
    }
}
