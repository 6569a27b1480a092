/*
 * Reads the http.agent system property on each call and returns an empty string when it is unset.
 */
package com.vivo.mobilead.util;

/**
 * Facts about this device that requests carry.
 */
public class DeviceInfo {

    /** The system's HTTP user agent. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
