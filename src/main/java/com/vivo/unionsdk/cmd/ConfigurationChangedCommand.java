package com.vivo.unionsdk.cmd;

/** Tells the service app that the game's configuration (orientation, screen) changed. */
public class ConfigurationChangedCommand extends BaseCommand {
}
