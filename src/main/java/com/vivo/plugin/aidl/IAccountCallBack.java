/*
 * Receiving side, in the game, of the login callback: the service app's calls arrive as binder
 * transactions, which Stub unpacks and passes to the three methods. The first call code means the
 * login was cancelled, the next carries the login result, and the third means an update was
 * cancelled.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The game's callback for the player's login with the service app (older service apps). */
public interface IAccountCallBack extends IInterface {

    void loginCancel() throws RemoteException;

    void loginResult(String userId, String token, String sessionId) throws RemoteException;

    void updateCancel() throws RemoteException;

    /** The game's side: the service app's calls arrive here. */
    abstract class Stub extends Binder implements IAccountCallBack {

        static final String DESCRIPTOR = "com.vivo.plugin.aidl.IAccountCallBack";

        public Stub() {
            // Attaching the interface lets queryLocalInterface find this object, so a caller in
            // the same process skips the binder.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws when the parcel does not start with this interface's token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    loginCancel();
                    break;
                case FIRST_CALL_TRANSACTION + 1:
                    // The three strings are read in the order the sender wrote them: user id,
                    // token, session id.
                    loginResult(data.readString(), data.readString(), data.readString());
                    break;
                case FIRST_CALL_TRANSACTION + 2:
                    updateCancel();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // A one-way call has no reply parcel, so the no-exception marker is skipped then.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
