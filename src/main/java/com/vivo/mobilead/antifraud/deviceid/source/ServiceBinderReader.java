/*
 * Binds to a service named by decoded package and class names, waits for its binder, and makes one
 * raw Binder transaction that returns a string. The connection callback hands the binder to read()
 * through a one-slot blocking queue. onServiceConnected is delivered on the main thread, so read()
 * has to run on another thread or the take() never returns. Binding failure or any exception gives
 * "".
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

public final class ServiceBinderReader extends IdReader {
    /**
     * Capacity 1 holds the single binder delivered per connection; put blocks if an earlier binder
     * was never taken.
     */
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
    private Context context;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                queue.put(service);
            } catch (Exception localException) {}
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {}
    };

    public ServiceBinderReader(Context context) {
        this.context = context;
    }

    @Override
    public final String read() {
        String result = "";
        Intent i = new Intent();
        i.setAction(StringDecoder.decodeString(new byte[]{}, 0));
        i.setComponent(new ComponentName(StringDecoder.decodeString(new byte[]{}, 196), StringDecoder2.decodeString(new byte[]{}, 28)));
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed; a false return
        // means no binder will arrive, so the method returns "" without waiting.
        boolean isBinding = this.context.bindService(i, connection, 1);
        if (isBinding) {
            try {
                // Blocks until the service connection delivers its binder
                IBinder binder = queue.take();
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decodeString(new byte[]{}, 252));
                    // Code 3 with flags 0 makes a synchronous call; readException rethrows any
                    // remote exception before the reply string is read.
                    binder.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    this.context.unbindService(connection);
                } catch (Throwable localThrowable) {}
                // The Parcels are recycled after the inner catch, so this runs whether or not the
                // transaction succeeded.
                data.recycle();
                reply.recycle();
            } catch (Exception localException) {}
        }
        return result;
    }
}
