/*
 * Non-instantiable holder for the remote config server address.
 */
package com.vivo.unionsdk;

/** The remote config server: not part of this build, its address is empty. */
public final class RequestConstants {

    public static final String REMOTE_CONFIG_URL = "";

    private RequestConstants() {
    }
}
