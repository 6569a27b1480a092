/*
 * Sends the account's map fields flat, and the parent account as one JSON string under "parent".
 */
package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.info.PayParams;

/** Gives the service app the game's login state again, with the parent account's. */
public class RestoreLoginStateCommand extends BaseCommand {

    /**
     * A null account throws at toMap().
     */
    public void setCommandPrams(PayParams account) {
        putParams(account.toMap());
    }

    public void addParentParam(PayParams parent) {
        putParam("parent", new org.json.JSONObject(parent.toMap()).toString());
    }
}
