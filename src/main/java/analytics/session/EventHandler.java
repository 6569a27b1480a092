package analytics.session;

import app.cache.util.AppLogger;
import app.cache.util.MmkvStore;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EventHandler {
    public static EventHandler instance;
    public EventFacade.EventCallback callback;
    public ArrayList<String> reportEvents;

    public static EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    public void setListener(EventFacade.EventCallback callback2) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 211), StringDecoder.decodeString(new byte[]{}, 42) + callback2);
        if (callback2 != null) {
            this.callback = callback2;
        }
    }

    public void updateEventList(ArrayList<String> arrayList) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 88), StringDecoder.decodeString(new byte[]{}, 189) + arrayList);
        if (arrayList != null && arrayList.size() > 0) {
            this.reportEvents = arrayList;
        }
    }

    // Counts only one specific event; the callback fires when that event is also in the report list.
    public void handleEvent(String str, HashMap<String, String> hashMap) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 217), StringDecoder2.decodeString(new byte[]{}, 89) + str + StringDecoder.decodeString(new byte[]{}, 61) + hashMap);
        if (StringDecoder2.decodeString(new byte[]{}, 199).equals(str) && hashMap != null) {
            recordChannelCount(hashMap);
            recordValueCount(hashMap);
            ArrayList<String> arrayList = this.reportEvents;
            if (arrayList != null && arrayList.contains(str)) {
                EventFacade.EventCallback callback2 = this.callback;
                if (callback2 != null) {
                    callback2.onEvent(str, hashMap);
                }
            }
        }
    }

    public final void recordChannelCount(HashMap<String, String> hashMap) {
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 166), StringDecoder2.decodeString(new byte[]{}, 73) + hashMap);
        String str = hashMap.get(StringDecoder.decodeString(new byte[]{}, 160));
        int i = MmkvStore.getInt(StringDecoder2.decodeString(new byte[]{}, 188) + str, 0) + 1;
        MmkvStore.putInt(StringDecoder.decodeString(new byte[]{}, 175) + str, i);
    }

    public final void recordValueCount(HashMap<String, String> hashMap) {
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 251), StringDecoder2.decodeString(new byte[]{}, 39) + hashMap);
        String str = hashMap.get(StringDecoder.decodeString(new byte[]{}, 14));
        String str2 = hashMap.get(StringDecoder2.decodeString(new byte[]{}, 228));
        if (!TextUtils.isEmpty(str2) && !StringDecoder2.decodeString(new byte[]{}, 61).equals(str2)) {
            int i = MmkvStore.getInt(StringDecoder2.decodeString(new byte[]{}, 14) + str, 0) + 1;
            MmkvStore.putInt(StringDecoder2.decodeString(new byte[]{}, 64) + str, i);
        }
    }
}
