package com.vivo.unionsdk.cmd;

/** Opens the game secretary. */
public class ShowSecretaryCommand extends BaseCommand {
}
