/*
 * Carries the delay in milliseconds as "delay" and a free-text reason as "reason".
 */
package com.vivo.unionsdk.cmd;

/** Hides the floating assistant after a delay. */
public class HideAssitViewCommand extends BaseCommand {

    public void setCommandParams(long delayMillis, String reason) {
        putParam("delay", delayMillis);
        putParam("reason", reason);
    }
}
