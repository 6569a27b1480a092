/*
 * Command whose arguments are copied from a string map; the command key is the simple class name.
 */
package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.HashMap;

/** Asks the service app to verify that the player may use the game (app key, open id, token, user). */
public class VerifyRequest extends BaseCommand {

    /**
     * A null map adds nothing; repeated calls merge, and a later value wins for a key that is
     * already present.
     */
    public void setParams(HashMap<String, String> params) {
        putParams(params);
    }
}
