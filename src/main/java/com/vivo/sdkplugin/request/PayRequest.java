/*
 * Command whose arguments are copied from a string map; as with every BaseCommand, the command key
 * is the simple class name.
 */
package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/** Asks the service app for the order of a purchase-gated authentication, with the authentication's data. */
public class PayRequest extends BaseCommand {

    /**
     * A null map adds nothing; a key that is already present is overwritten with the new value.
     */
    public void setAuthInfo(Map<String, String> authInfo) {
        putParams(authInfo);
    }
}
