package com.vivo.unionsdk.cmd;

/** Asks the service app for the game's community entry. */
public class RequestCommunityCommand extends BaseCommand {
}
