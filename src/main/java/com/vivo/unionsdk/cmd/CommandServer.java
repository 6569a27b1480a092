/*
 * Singleton whose only lookup answers -1 for every package.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * The serving end of the command channel. It runs in the service app; inside the game no other app
 * registers with it, so no package has an app type here.
 */
public final class CommandServer {

    private static final CommandServer INSTANCE = new CommandServer();

    private CommandServer() {
    }

    /**
     * The context argument is ignored; every caller gets the same instance.
     */
    public static CommandServer getInstance(Context context) {
        return INSTANCE;
    }

    /** The app type of a client app registered here: -1, none is. */
    public int getAppType(String packageName) {
        // The package name is not consulted.
        return -1;
    }
}
