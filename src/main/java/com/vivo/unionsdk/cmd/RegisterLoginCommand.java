/*
 * Sends the game's login id, name, token and extra as four string parameters under keys of the
 * same names.
 */
package com.vivo.unionsdk.cmd;

/** Registers the game's own account system with the service app. */
public class RegisterLoginCommand extends BaseCommand {

    public void setCommandParams(String loginId, String loginName, String loginToken, String loginExtra) {
        putParam("loginId", loginId);
        putParam("loginName", loginName);
        putParam("loginToken", loginToken);
        putParam("loginExtra", loginExtra);
    }
}
