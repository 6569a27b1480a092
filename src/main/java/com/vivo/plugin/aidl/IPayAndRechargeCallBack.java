/*
 * Receiving side, in the game, of pay and top-up results. Stub maps the first call code to
 * payResult and the next to rechargeResult, and unpacks the same five values for both.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The game's callback for the results of pays and top-ups (older service apps). */
public interface IPayAndRechargeCallBack extends IInterface {

    void payResult(String transNo, boolean success, String resultCode, String extra1, String extra2) throws RemoteException;

    void rechargeResult(String transNo, boolean success, String resultCode, String extra1, String extra2) throws RemoteException;

    /** The game's side: the service app's calls arrive here. */
    abstract class Stub extends Binder implements IPayAndRechargeCallBack {

        static final String DESCRIPTOR = "com.vivo.plugin.aidl.IPayAndRechargeCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the query Binder sends to learn which interface this object serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    // Java evaluates arguments from left to right, so the reads follow the order
                    // sent: transaction number, success flag, result code, then the two extras.
                    payResult(data.readString(), data.readInt() != 0, data.readString(), data.readString(), data.readString());
                    break;
                case FIRST_CALL_TRANSACTION + 1:
                    // The success flag travels as an int, and any nonzero value counts as success.
                    rechargeResult(data.readString(), data.readInt() != 0, data.readString(), data.readString(), data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // reply is null for one-way calls, so the no-exception marker is written only when the
            // caller is waiting.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
