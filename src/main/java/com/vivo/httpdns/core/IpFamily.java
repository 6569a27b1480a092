/*
 * The base HttpRequest2 always reports IPv4, which goes into its cache key.
 */
package com.vivo.httpdns.core;

/**
 * Address family of a lookup.
 */
public enum IpFamily {
    IPv4,
    IPv6,
    ANY
}
