/*
 * Binder interface through which the game calls the service app's command service: it registers
 * callbacks and a client, ties a token to the game's process, sends commands and asks whether an
 * ability is supported. Stub.asInterface turns a binder into either the local object or a Proxy.
 * The Proxy packs each call into a parcel, descriptor first, and sends it under a fixed
 * transaction code. The codes and each method's write order must match what the service side
 * reads, or a call lands on the wrong method or reads the wrong values.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The service app's command service that the game binds to (the game's side: the proxy to it). */
public interface ExecuteServiceAIDL extends IInterface {

    /**
     * A null callback is sent as a null binder. The callbacks' stubs receive the service app's
     * later calls.
     */
    void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
            int orientation, ISinglePayCallBack singlePayCallBack) throws RemoteException;

    void registerClient(IClient client, String packageName, String appId, int clientType, int version) throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    void doCommand(String commandKey, String jsonArg, String packageName, int version) throws RemoteException;

    /**
     * The only call whose reply carries a value: an int, read back as true when it is nonzero.
     */
    boolean checkApkAbility(String ability, String arg1, String arg2) throws RemoteException;

    abstract class Stub extends Binder implements ExecuteServiceAIDL {

        static final String DESCRIPTOR = "com.vivo.plugin.aidl.ExecuteServiceAIDL";
        /**
         * The codes follow the method order, counting up from the first call code, so adding a
         * method in the middle shifts every code after it.
         */
        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_REGISTER_CLIENT = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REGISTER_PROCESS_DEATH = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_DO_COMMAND = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_CHECK_APK_ABILITY = IBinder.FIRST_CALL_TRANSACTION + 4;

        /** The service behind a binder: the local object in the same process, else a proxy to it. */
        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ExecuteServiceAIDL) {
                return (ExecuteServiceAIDL) local;
            }
            // A binder from another process has no local interface, so a Proxy wraps it.
            return new Proxy(binder);
        }
    }

    final class Proxy implements ExecuteServiceAIDL {

        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
                int orientation, ISinglePayCallBack singlePayCallBack) throws RemoteException {
            Parcel data = Parcel.obtain();
            // The interface token goes first so the receiving side can check that the parcel is
            // meant for this interface.
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeString(packageName);
            data.writeStrongBinder(accountCallBack == null ? null : accountCallBack.asBinder());
            data.writeStrongBinder(payCallBack == null ? null : payCallBack.asBinder());
            data.writeInt(orientation);
            data.writeStrongBinder(singlePayCallBack == null ? null : singlePayCallBack.asBinder());
            // This reply carries nothing, so it is recycled at once; call has already recycled
            // data.
            call(Stub.TRANSACTION_REGISTER_CALLBACK, data).recycle();
        }

        @Override
        public void registerClient(IClient client, String packageName, String appId, int clientType, int version) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeStrongBinder(client == null ? null : client.asBinder());
            data.writeString(packageName);
            data.writeString(appId);
            data.writeInt(clientType);
            data.writeInt(version);
            call(Stub.TRANSACTION_REGISTER_CLIENT, data).recycle();
        }

        @Override
        public void registerProcessDeath(IBinder token, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeStrongBinder(token);
            data.writeString(packageName);
            call(Stub.TRANSACTION_REGISTER_PROCESS_DEATH, data).recycle();
        }

        @Override
        public void doCommand(String commandKey, String jsonArg, String packageName, int version) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeString(commandKey);
            data.writeString(jsonArg);
            data.writeString(packageName);
            data.writeInt(version);
            call(Stub.TRANSACTION_DO_COMMAND, data).recycle();
        }

        @Override
        public boolean checkApkAbility(String ability, String arg1, String arg2) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeString(ability);
            data.writeString(arg1);
            data.writeString(arg2);
            // The reply stays open until its int is read, and is then recycled whether the read
            // succeeds or not.
            Parcel reply = call(Stub.TRANSACTION_CHECK_APK_ABILITY, data);
            try {
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
            }
        }

        /** Sends a call and returns its checked reply. */
        private Parcel call(int code, Parcel data) throws RemoteException {
            // Flags 0 make transact wait for the service's reply.
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                // Rethrows any exception the service wrote into the reply, so a failure on the far
                // side reaches the caller as that exception.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                // On failure the reply is recycled here, because the caller never receives it. On
                // success the caller owns the reply and must recycle it.
                reply.recycle();
                throw e;
            } finally {
                // data is recycled on every path, so callers must not use it after call.
                data.recycle();
            }
        }
    }
}
