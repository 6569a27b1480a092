/*
 * AdManager2.load reads CONFIG_URL. All three are compile-time constants, inlined into the classes
 * that read them.
 */
package com.vivo.mobilead.model;

/**
 * Addresses of the ad list, report and settings servers. The servers are not part of this project: the
 * addresses are empty, and a request to them fails as with no server.
 */
public class ServerUrls {
    public static final String AD_LIST_URL = "";
    public static final String REPORT_URL = "";
    public static final String CONFIG_URL = "";
}
