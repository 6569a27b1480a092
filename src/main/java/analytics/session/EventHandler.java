/*
 * Receives dispatched events. For the one event id named by a decoded constant, it bumps two MMKV
 * counters and then may forward the event to a callback. Forwarding needs a callback set through
 * setListener and that id present in the list given to updateEventList. Any other event id is only
 * logged. The callback and reportEvents fields keep their last accepted value.
 */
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

    /**
     * A null argument is ignored, so a callback once set cannot be cleared through this method.
     */
    public void setListener(EventFacade.EventCallback callback) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 211), StringDecoder.decodeString(new byte[]{}, 42) + callback);
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * A null or empty list is ignored and the previous list stays. An accepted list is kept by
     * reference, so the caller's later changes to it show up here.
     */
    public void updateEventList(ArrayList<String> reportEvents) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 88), StringDecoder.decodeString(new byte[]{}, 189) + reportEvents);
        if (reportEvents != null && reportEvents.size() > 0) {
            this.reportEvents = reportEvents;
        }
    }

    // Counts only one specific event; the callback fires when that event is also in the report list.
    public void handleEvent(String eventId, HashMap<String, String> params) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 217), StringDecoder2.decodeString(new byte[]{}, 89) + eventId + StringDecoder.decodeString(new byte[]{}, 61) + params);
        // A null params map skips everything. Both counters are updated before the report-list
        // check, so counting happens even when no callback fires.
        if (StringDecoder2.decodeString(new byte[]{}, 199).equals(eventId) && params != null) {
            recordChannelCount(params);
            recordValueCount(params);
            ArrayList<String> reportList = this.reportEvents;
            if (reportList != null && reportList.contains(eventId)) {
                EventFacade.EventCallback listener = this.callback;
                if (listener != null) {
                    listener.onEvent(eventId, params);
                }
            }
        }
    }

    /**
     * Reads a count and writes count plus one, so a stored 4 becomes 5 and a missing entry makes
     * the first call write 1. A missing channel param puts the text null into the key through
     * string concatenation.
     */
    public final void recordChannelCount(HashMap<String, String> params) {
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 166), StringDecoder2.decodeString(new byte[]{}, 73) + params);
        String channel = params.get(StringDecoder.decodeString(new byte[]{}, 160));
        int count = MmkvStore.getInt(StringDecoder2.decodeString(new byte[]{}, 188) + channel, 0) + 1;
        MmkvStore.putInt(StringDecoder.decodeString(new byte[]{}, 175) + channel, count);
    }

    public final void recordValueCount(HashMap<String, String> params) {
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 251), StringDecoder2.decodeString(new byte[]{}, 39) + params);
        String str = params.get(StringDecoder.decodeString(new byte[]{}, 14));
        String value = params.get(StringDecoder2.decodeString(new byte[]{}, 228));
        // Counts only when value is non-empty and differs from a decoded sentinel. The count key
        // is built from str, not from value.
        if (!TextUtils.isEmpty(value) && !StringDecoder2.decodeString(new byte[]{}, 61).equals(value)) {
            int count = MmkvStore.getInt(StringDecoder2.decodeString(new byte[]{}, 14) + str, 0) + 1;
            MmkvStore.putInt(StringDecoder2.decodeString(new byte[]{}, 64) + str, count);
        }
    }
}
