package com.vivo.unionsdk.cmd;

/** Asks the service app for the game's missed orders. */
public class QueryOrderCommand extends BaseCommand {
}
