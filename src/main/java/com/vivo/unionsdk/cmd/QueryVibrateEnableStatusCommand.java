package com.vivo.unionsdk.cmd;

/** Asks the service app whether the device's game vibration is on. */
public class QueryVibrateEnableStatusCommand extends BaseCommand {
}
