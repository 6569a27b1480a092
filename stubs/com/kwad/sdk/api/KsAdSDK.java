package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad network SDK's entry, which is not part of this project: it answers only the
 * version check (KsSdkChecker) with the version of this stand-in, which is no real SDK version.
 */
public class KsAdSDK {

    public static String getSDKVersion() {
        return "0-stand-in";
    }
}
