/*
 * Gives static access to event handling: the listener, the report list and event dispatch all pass
 * straight to the EventHandler singleton. The getters read MMKV values stored under a decoded
 * prefix followed by the caller's key.
 */
package analytics.session;

import app.cache.util.MmkvStore;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.util.ArrayList;
import java.util.HashMap;

public class EventFacade {
    public static EventFacade instance;

    public interface EventCallback {
        void onEvent(String eventId, HashMap<String, String> hashMap);
    }

    /**
     * Created on the first call and reused on every later call.
     */
    public static EventFacade getInstance() {
        if (instance == null) {
            instance = new EventFacade();
        }
        return instance;
    }

    public void setListener(EventCallback listener) {
        EventHandler.getInstance().setListener(listener);
    }

    public void setReportEvents(ArrayList<String> list) {
        EventHandler.getInstance().updateEventList(list);
    }

    public void dispatchEvent(String eventId, HashMap<String, String> hashMap) {
        EventHandler.getInstance().handleEvent(eventId, hashMap);
    }

    /**
     * Returns -1 when the key is absent, unlike the int getters, which default to 0, so a missing
     * long differs from a stored zero.
     */
    public long getLongByKey(String key) {
        return MmkvStore.getLong(StringDecoder2.decodeString(new byte[]{}, 55) + key, -1L);
    }

    public int getIntByKey(String key) {
        return MmkvStore.getInt(StringDecoder.decodeString(new byte[]{}, 243) + key, 0);
    }

    public boolean getBooleanByKey(String key) {
        return MmkvStore.getBoolean(StringDecoder2.decodeString(new byte[]{}, 57) + key, false);
    }

    /**
     * A missing entry reads as 0, the same as a count never incremented.
     */
    public int getCountByKey(String key) {
        return MmkvStore.getInt(StringDecoder2.decodeString(new byte[]{}, 150) + key, 0);
    }
}
