/*
 * A compile-time constant, inlined into every class that reads it.
 */
package com.vivo.mobilead.model;

/**
 * Addresses of the ad server. The server is not part of this project: the address is empty, and a
 * request to it fails as with no server.
 */
public class Constants {
    public static final String AD_URL = "";
}
