/*
 * Client side of a binder interface that asks another process whether an identifier is available
 * and for the identifier itself. OaidServiceStub.asInterface turns an IBinder into either a
 * same-process OaidService or an OaidServiceProxy. The proxy's getOaid and isSupported each write
 * an interface token, call transact with codes 1 and 2, then read the reply. A failed transact is
 * answered by the static sDefaultImpl when it is non-null; otherwise the reply parcel is still
 * read.
 */
package com.vivo.mobilead.oaid.aidl.query;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.text.obfuscation.StringDeobfuscator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidService extends IInterface {
    boolean isSupported() throws RemoteException;

    String getOaid() throws RemoteException;

    /**
     * Holds only the static factory and the default lookup; concrete subclasses must supply the
     * interface methods.
     */
    abstract class OaidServiceStub extends Binder implements OaidService {
        public static OaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder
                        .queryLocalInterface(
                                StringDeobfuscator.decodeString(new byte[]{},
                                        110));
                // The instanceof check guards the cast: a local object of another interface type
                // is not returned but wrapped in a proxy instead.
                return (OaidService) ((localInterface == null || !(localInterface instanceof OaidService))
                        ? new OaidService.OaidServiceStub.OaidServiceProxy(binder)
                        : (OaidService) localInterface);
            }
        }

        public static OaidService getDefaultImpl() {
            return OaidService.OaidServiceStub.OaidServiceProxy.sDefaultImpl;
        }

        public static class OaidServiceProxy implements OaidService {
            public static OaidService sDefaultImpl;
            private IBinder binder;

            public OaidServiceProxy(IBinder remote) {
                this.binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(
                            StringDecoder.decode(new byte[]{}, 135));
                    // A false result, as when the remote stub does not handle code 1, sends the
                    // call to the default implementation if one is set. Otherwise the reply is
                    // read anyway.
                    if (!this.binder.transact(1, data, reply, 0)
                            && OaidServiceStub.getDefaultImpl() != null) {
                        result = OaidService.OaidServiceStub.getDefaultImpl()
                                .getOaid();
                        return result;
                    }

                    reply.readException();
                    // A null written by the service comes back as null, so callers must handle a
                    // null identifier.
                    result = reply.readString();
                } finally {
                    // Recycling in finally returns both pooled parcels even when readException
                    // throws or the fallback returns early.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(
                            StringDeobfuscator.decodeString(new byte[]{
                                            'w', 'q', '3', 'A', '7', 'p', 'v', '0',
                                            'k', 'P', 'm', 'K', 'p', 'M', 'u', '7',
                                            '3', 'r', 'D', 'U', 's', 'c', 'e', 'u',
                                            'z', 'a', 'i', 'G', '5', '4', '7', 'q',
                                            'h', 'q', 'j', 'n', 'l', '/', 'K', 'c',
                                            '2', 'L', '3', 'L', 'o', 's', 'G', 'k',
                                            '7', 'Y', 'n', 's', 'g', 'v', 'a', 'f',
                                            '+', 'Z', 'D', '1', 'h', '9', 'S', 'x',
                                            'w', '7', 'X', 'c', 'v', '9', 'o', '=',
                                            '\n'},
                                    161));
                    // Code 2 here differs from the code 3 that OaidSupportService uses for its
                    // support check, so each proxy must be paired with the service it was written
                    // for.
                    if (!this.binder.transact(2, data, reply, 0)
                            && OaidServiceStub.getDefaultImpl() != null) {
                        boolean fallback = OaidService.OaidServiceStub.getDefaultImpl()
                                .isSupported();
                        return fallback;
                    }

                    reply.readException();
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
