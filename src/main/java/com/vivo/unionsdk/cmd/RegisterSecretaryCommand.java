package com.vivo.unionsdk.cmd;

/** Asks the service app for the game secretary's messages. */
public class RegisterSecretaryCommand extends BaseCommand {
}
