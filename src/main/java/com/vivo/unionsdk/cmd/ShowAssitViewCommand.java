/*
 * Carries the x and y position, a fullscreen flag and a reason as four separate parameters.
 */
package com.vivo.unionsdk.cmd;

/** Shows the floating assistant at a position. */
public class ShowAssitViewCommand extends BaseCommand {

    public void setCommandParams(int x, int y, boolean fullscreen, String reason) {
        putParam("x", x);
        putParam("y", y);
        putParam("fullscreen", fullscreen);
        putParam("reason", reason);
    }
}
