package com.vivo.unionsdk.cmd;

/** Tells the service app that the game handles its missed orders. */
public class MissOrderHandlerCommand extends BaseCommand {
}
