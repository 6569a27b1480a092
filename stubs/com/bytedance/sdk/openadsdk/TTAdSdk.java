package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad network SDK's entry, which is not part of this project: it answers only the
 * version check (TtSdkChecker) with the version of this stand-in, which is no real SDK version.
 */
public class TTAdSdk {

    private static final Manager MANAGER = new Manager();

    public static Manager getAdManager() {
        return MANAGER;
    }

    public static class Manager {
        public String getSDKVersion() {
            return "0-stand-in";
        }
    }
}
