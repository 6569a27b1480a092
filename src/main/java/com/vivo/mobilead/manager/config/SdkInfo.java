/*
 * A mutable public static field, so any code can change the mode at runtime.
 */
package com.vivo.mobilead.manager.config;

/**
 * How the SDK runs, as its reports name it: 1 when it runs on its own.
 */
public class SdkInfo {
    public static int mode = 1;
}
