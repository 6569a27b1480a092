/*
 * One-call setup that turns the SDK's debug logging on when the device's log level for the
 * UnionSdk tag allows DEBUG.
 */
package com.vivo.unionsdk;

import android.util.Log;

import com.vivo.unionsdk.utils.LOG;

/** Sets the SDK's debug logging from the log level set for its tag on the device. */
public final class Wave {

    private Wave() {
    }

    public static void init() {
        // Read once here, so a level changed later on the device does not apply until init runs
        // again.
        LOG.DEBUG = Log.isLoggable("UnionSdk", Log.DEBUG);
    }
}
