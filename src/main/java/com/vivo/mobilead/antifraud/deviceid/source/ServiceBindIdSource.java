/*
 * Gets an identifier by binding to a service named by decoded package and class strings, waiting
 * for the binder handed to the connection callback, and making one raw transact call on it. The
 * queue links the callback thread to the caller, which blocks in take until the binder arrives.
 * After the transact call the service is unbound, whether the call returned or threw.
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBindIdSource extends DeviceIdSource {

    private final Context context;
    /**
     * Capacity one, so put in the callback blocks if a binder from an earlier connection has not
     * yet been taken.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                binderQueue.put(binder);
            } catch (InterruptedException interruptedException) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    public ServiceBindIdSource(Context mContext) {
        this.context = mContext;
    }

    @Override
    public final String getDeviceId() {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decodeString(new byte[]{ }, 12), StringDecoder.decodeString(new byte[]{ }, 165));
        intent.setAction(StringDecoder.decodeString(new byte[]{ }, 84));
        String packageName = context.getPackageName();
        // The caller's own package name travels as an extra with the bind request.
        intent.putExtra(StringDecoder.decodeString(new byte[]{ }, 32), packageName);
        // Flag value 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not already
        // running.
        boolean bound = context.bindService(intent, connection, 1);
        String deviceId = "";
        if (bound) {
            try {
                // Waits with no timeout until onServiceConnected supplies the binder; because that
                // callback arrives on the main thread, calling this from the main thread would
                // block forever.
                IBinder binder = binderQueue.take();
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(StringDecoder2.decodeString(new byte[]{ }, 79));
                    // Transaction code 3 and the interface token written above must match what the
                    // remote service expects, and its reply holds an exception status followed by
                    // the identifier string.
                    binder.transact(3, parcel1, parcel2, 0);
                    parcel2.readException();
                    deviceId = parcel2.readString();
                } catch (Throwable throwable) {
                    // 通信失败时解绑服务并返回空
                    parcel1.recycle();
                    parcel2.recycle();
                    context.unbindService(connection);
                    return "";
                }
                parcel1.recycle();
                parcel2.recycle();
                context.unbindService(connection);
            } catch (Exception exception) {
            }
        }
        return deviceId;
    }
}
