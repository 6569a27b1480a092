/*
 * Client side of a binder interface that fetches one identifier string from another process.
 * Callers pass a service IBinder to OaidLegacyStub.asInterface, which returns either the local
 * implementation or an OaidLegacyProxy. Calling getOAID on the proxy sends transaction 1 and reads
 * a string reply. If transact returns false, the proxy asks the shared static sDefaultImpl
 * instead, when one has been assigned.
 */
package com.vivo.mobilead.oaid.aidl.legacy;

import app.sdk.crypto.StringDecoder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidLegacyService extends IInterface {
    String getOAID() throws RemoteException;

    abstract class OaidLegacyStub extends Binder implements OaidLegacyService {
        public OaidLegacyStub() {
        }

        /**
         * A null binder gives null. An object in the same process that implements this interface
         * is returned as is, so its calls skip parceling. Anything else is wrapped in a new proxy.
         */
        public static OaidLegacyService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder
                        .queryLocalInterface(
                                StringDecoder.decode(new byte[]{},
                                        101));
                return (OaidLegacyService) ((localInterface == null
                        || !(localInterface instanceof OaidLegacyService))
                        ? new OaidLegacyService.OaidLegacyStub.OaidLegacyProxy(binder)
                        : (OaidLegacyService) localInterface);
            }
        }

        public static OaidLegacyService getDefaultImpl() {
            return OaidLegacyService.OaidLegacyStub.OaidLegacyProxy.sDefaultImpl;
        }

        public static class OaidLegacyProxy implements OaidLegacyService {
            /**
             * Shared by every proxy of this type and null until assigned; it is only consulted
             * when transact returns false.
             */
            public static OaidLegacyService sDefaultImpl;
            private IBinder binder;

            public OaidLegacyProxy(IBinder remote) {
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
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{},
                            177));
                    // Flag 0 makes the call synchronous, so the reply parcel is filled before
                    // transact returns.
                    if (!this.binder.transact(1, data, reply, 0)
                            && OaidLegacyStub.getDefaultImpl() != null) {
                        result = OaidLegacyService.OaidLegacyStub.getDefaultImpl()
                                .getOAID();
                        return result;
                    }

                    // Rethrows an exception written by the remote side before the string is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
