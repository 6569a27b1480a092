/*
 * Lazily created shared holder for one ResponseCallback: getInstance makes the instance on first
 * use, setCallback installs the listener, and notifyResponse forwards a status to it.
 */
package app.cdkey.ui;

import app.sdk.crypto.StringDecoder2;

public class ResponseDispatcher {
    public static ResponseDispatcher instance;
    public ResponseDispatcher.ResponseCallback callback;

    public interface ResponseCallback {
        void onResponse(boolean status);
    }

    public ResponseDispatcher() {
        // decoded value is not used
        StringDecoder2.decodeString(new byte[]{}, 43);
        callback = null;
    }

    public static ResponseDispatcher getInstance() {
        if (instance == null) {
            instance = new ResponseDispatcher();
        }
        return instance;
    }

    public void setCallback(ResponseDispatcher.ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must have been called first; while callback is still null this throws
     * NullPointerException.
     */
    public void notifyResponse(boolean status) {
        callback.onResponse(status);
    }

}
