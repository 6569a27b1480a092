/*
 * Sends main-thread messages to registered listeners through one process-wide handler. Messages
 * posted to it reach handleMessage on the main looper, which passes each one to every listener in
 * reverse list order, or logs when the list is empty.
 */
package app.core.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class MessageDispatcher extends Handler {
    public static final String TAG = MessageDispatcher.class.getSimpleName();

    public interface Listener {
        void handleMsg(Message msg);
    }
    /**
     * Vector locks itself, so toArray gives a whole copy even while listeners are added or
     * removed.
     */
    public Vector<Listener> listeners = new Vector<>();

    public MessageDispatcher() {
        super(Looper.getMainLooper());
        Log.e(TAG, StringDecoder.decodeString(new byte[]{}, 164));
    }

    public static class SingletonHolder {
        /**
         * Built on first use of the holder class, which the JVM sets up exactly once.
         */
        public static final MessageDispatcher INSTANCE = new MessageDispatcher();
        public static MessageDispatcher get() {
            return INSTANCE;
        }
    }

    public static MessageDispatcher getDefault() {
        return MessageDispatcher.SingletonHolder.get();
    }

    public synchronized int listenerCount() {
        return listeners.size();
    }

    // Walks a snapshot of the listeners from last to first.
    public final void dispatchToListeners(Message msg) {
        // Looping over a copy lets a listener remove itself mid-dispatch without skipping or
        // repeating another.
        Object[] listeners = this.listeners.toArray();
        for(int i=listeners.length-1;i>=0;i--){
            ((Listener) listeners[i]).handleMsg(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (listenerCount() > 0) {
            dispatchToListeners(msg);
        } else {
            Log.e(TAG, StringDecoder2.decodeString(new byte[]{}, 236));
        }
    }

}
