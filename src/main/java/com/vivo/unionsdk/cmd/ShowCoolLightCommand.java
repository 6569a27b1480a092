/*
 * Sends one light request with its level under the key "level".
 */
package com.vivo.unionsdk.cmd;

/** Lights the device's game light. */
public class ShowCoolLightCommand extends BaseCommand {

    public void setLevel(int level) {
        putParam("level", level);
    }
}
