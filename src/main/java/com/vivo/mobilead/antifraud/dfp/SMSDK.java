/*
 * xx6 returns its first argument unchanged and ignores the name, so a null in gives null out.
 */
package com.vivo.mobilead.antifraud.dfp;

/**
 * Reading of the ids stored by the local id stores. The stores write their values as they are given
 * (DeviceIdManager2.storeAll), so a stored value is read back as it is.
 */
public class SMSDK {

    public static String xx6(String stored, String name) {
        return stored;
    }
}
