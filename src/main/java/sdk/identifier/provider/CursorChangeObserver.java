/*
 * Forwards content change notifications to a listener, tagged with the index and name given at
 * construction.
 */
package sdk.identifier.provider;

import app.sdk.crypto.StringDecoder2;

import android.database.ContentObserver;
import android.util.Log;

public class CursorChangeObserver extends ContentObserver {

    public ChangeListener listener;
    public int index;
    public String name;

    public CursorChangeObserver(ChangeListener listener, int index, String name) {
        // No Handler is passed, so onChange runs on the thread that delivers the notification.
        super(null);
        this.listener = listener;
        this.index = index;
        this.name = name;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (this.listener != null) {
            this.listener.onValueChanged(this.index, this.name);
        } else {
            // Without a listener, the change is only logged.
            Log.e(StringDecoder2.decodeString(new byte[]{}, 37), StringDecoder2.decodeString(new byte[]{}, 50));
        }
    }
}
