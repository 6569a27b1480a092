/*
 * Receiving side, in the game, of the commands the service app sends back. Stub accepts one
 * transaction code, reads a command type and its data, and calls doCommandCallback; any other code
 * goes to Binder's own handling.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The game's callback for the commands the service app sends back. */
public interface IClient extends IInterface {

    void doCommandCallback(int commandType, String data) throws RemoteException;

    /** The game's side: the service app's calls arrive here. */
    abstract class Stub extends Binder implements IClient {

        static final String DESCRIPTOR = "com.vivo.plugin.aidl.IClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the token check because that query carries
            // no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    // The int is read before the string, matching the order the sender wrote them.
                    doCommandCallback(data.readInt(), data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
