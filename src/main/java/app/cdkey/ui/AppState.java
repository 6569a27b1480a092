/*
 * Keeps app-wide session values in a singleton created lazily. It forwards result and launch calls
 * to whichever Store ServiceRegistry holds at the moment of the call. Because the store is read
 * again on every call, a call made while none is registered is dropped, or for launch only logged.
 */
package app.cdkey.ui;

import app.cache.util.AppLogger;
import app.core.msg.registry.ServiceRegistry;
import app.core.msg.registry.callback.EventReporter;
import app.core.lib.msg.registry.services.Store;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

public class AppState {

    public interface Callback2 {
    }

    public String deeplink;
    public static AppState instance;
    public int sessionLimit;

    public AppState() {
        StringDecoder.decode(new byte[]{}, 33);
        // Default limit of 100, handed to the store's register call after each launch that finds a
        // store.
        sessionLimit = 100;
        deeplink = null;
    }

    /**
     * The first call creates the object and later calls return that same one, so any state set on
     * it is shared by every caller.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }

        return instance;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * When no store is registered the result is discarded and nothing is reported back.
     */
    public void dispatchResult(boolean isSuccess, String data) {
        Store store = ServiceRegistry.store;
        if (store != null) {
            store.notifyResult(isSuccess, data);
        }
    }

    public void launch(Context context, String data) {
        Store store = ServiceRegistry.store;
        if (store != null) {
            store.launch(context, data);
            // Registration comes after the launch, so each launch that finds a store registers
            // another reporter carrying the current sessionLimit.
            ServiceRegistry.store.register(sessionLimit, new EventReporter() {
            });
        } else {
            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 135));
        }
    }

    public void setCallback(Callback2 callback) {
    }
}
