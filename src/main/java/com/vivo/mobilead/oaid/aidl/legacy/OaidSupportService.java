/*
 * Client side of a binder interface with two calls: one returns an identifier string and one
 * reports a support flag. OaidSupportStub.asInterface picks the local implementation or wraps the
 * binder in an OaidSupportProxy. Each proxy method writes an interface token, runs a synchronous
 * transact and unpacks the reply. Both methods fall back to the static sDefaultImpl when transact
 * returns false and a default is set. Both recycle their parcels in finally blocks, so the early
 * fallback return still releases them.
 */
package com.vivo.mobilead.oaid.aidl.legacy;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.text.obfuscation.StringDeobfuscator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidSupportService extends IInterface {
    String getOAID() throws RemoteException;

    boolean isSupport() throws RemoteException;

    abstract class OaidSupportStub extends Binder implements OaidSupportService {
        public OaidSupportStub() {
        }

        /**
         * Returns null for a null binder and the object itself when queryLocalInterface finds an
         * OaidSupportService in this process. Otherwise it returns a new proxy that talks over
         * IPC.
         */
        public static OaidSupportService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder
                        .queryLocalInterface(
                                StringDecoder.decode(new byte[]{},
                                        26));
                return (OaidSupportService) ((localInterface == null
                        || !(localInterface instanceof OaidSupportService))
                        ? new OaidSupportStub.OaidSupportProxy(binder)
                        : (OaidSupportService) localInterface);
            }
        }

        public static OaidSupportService getDefaultImpl() {
            return OaidSupportStub.OaidSupportProxy.sDefaultImpl;
        }

        public static class OaidSupportProxy implements OaidSupportService {
            /**
             * Static and shared across all proxies; it stays null unless other code sets it, and
             * then it answers calls whose transact returns false.
             */
            public static OaidSupportService sDefaultImpl;
            private IBinder binder;

            public OaidSupportProxy(IBinder remote) {
                this.binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    // The token names the interface, so the receiving stub can reject parcels
                    // meant for another descriptor.
                    data.writeInterfaceToken(StringDeobfuscator.decodeString(new byte[]{},
                            204));
                    if (!this.binder.transact(1, data, reply, 0)
                            && OaidSupportStub.getDefaultImpl() != null) {
                        result = OaidSupportStub.getDefaultImpl()
                                .getOAID();
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean isSupport() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(StringDeobfuscator.decodeString(new byte[]{
                                    'N', '1', 'g', '1', 'G', '2', 'E', 'U', 'f', 'V', 'M', '3', 'U',
                                    'i', 'R', 'N', 'L', 'k', 's', 'i', 'R', 'j', 'V', 'Q', 'I', 'l',
                                    'Q', '9', 'X', 'j', 's', 'V', 'X', 'B', 'h', '9', 'C', '2', 'I',
                                    'B', 'Z', 'A', '1', 'p', 'I', 'E', '4', '6', 'X', 'y', '1', 'L',
                                    'K', 'k', 'k', 's', '\n'}, 84));
                    // Transaction 3 selects the support check on the remote side, while getOAID
                    // uses 1. These codes must match the service's numbering or the wrong method
                    // runs.
                    if (!this.binder.transact(3, data, reply, 0)
                            && OaidSupportStub.getDefaultImpl() != null) {
                        boolean fallback = OaidSupportStub.getDefaultImpl()
                                .isSupport();
                        return fallback;
                    }

                    reply.readException();
                    // The flag arrives as an int: 0 means false and any other value, e.g. 1 or -1,
                    // means true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
