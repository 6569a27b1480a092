/*
 * Sends the delivered orders' trans numbers as one string under "transNos".
 */
package com.vivo.unionsdk.cmd;

/** Tells the service app which orders the game has delivered. */
public class SendCompleteOrderCommand extends BaseCommand {

    public void setParams(String transNos) {
        putParam("transNos", transNos);
    }
}
