/*
 * Implemented by the app and decided per host name with a boolean.
 */
package com.vivo.httpdns;

/**
 * Lets the app keep a host away from HTTPDNS, so that it is resolved by the system.
 */
public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String host);
}
