package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA OAID SDK (device-id SDK of the phone makers' alliance; its AAR is not served by any
 * registry). Here no device supports it: {@link #InitSdk} answers "not supported" to the listener, with a
 * supplier that has no ids, and returns {@link #INIT_ERROR_DEVICE_NOSUPPORT}.
 */
public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static final IdSupplier NOT_SUPPORTED = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }

        @Override
        public String getVAID() {
            return "";
        }
    };

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) {
            listener.onIdentifiers(false, NOT_SUPPORTED);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
