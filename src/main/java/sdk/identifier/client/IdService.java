/*
 * Defines the Binder interface used to ask a remote service for an identifier. The Stub's
 * asInterface returns either a local object or a Proxy2 that sends queryId calls across processes.
 * The proxy writes an interface token and three strings, sends transaction 1, and reads back one
 * string.
 */
package sdk.identifier.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdService extends IInterface {
    abstract class Stub extends Binder implements IdService {
        public static IdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder in the same process returns its own IdService here, so calls skip
            // marshalling; otherwise execution falls through to the proxy.
            IInterface iin = binder.queryLocalInterface(StringDecoder.decodeString(new byte[]{}, 90));
            if (iin != null && iin instanceof IdService) {
                return (IdService) iin;
            }

            return new Proxy2(binder);
        }

        public static class Proxy2 implements IdService {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public String queryId(String packageName, String signatureHash, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                String interfaceDescriptor = StringDecoder2.decodeString(new byte[]{}, 34);
                try {
                    // The token, then the three strings in this order, must match what the service
                    // reads; transact blocks until the reply arrives.
                    data.writeInterfaceToken(interfaceDescriptor);
                    data.writeString(packageName);
                    data.writeString(signatureHash);
                    data.writeString(key);
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, before the result
                    // string is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
