package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's listener (see MdidSdkHelper): hears whether the device supports the ids,
 * with the supplier to read them from as the last argument.
 */
public interface IIdentifierListener {
    void onIdentifiers(boolean supported, IdSupplier supplier);
}
