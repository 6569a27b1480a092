package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's id supplier (not served by any registry; see MdidSdkHelper): the ids a
 * device gives, or none where the device does not support them.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();
}
