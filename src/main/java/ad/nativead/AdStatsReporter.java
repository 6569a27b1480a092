/*
 * Tracks ad events for analytics and sends each one to both AppSession and EventReporter through
 * reportEvent, which every other reporting method calls. onAdEvent drives most of the state. It
 * advances the stage and event counters that reportStage turns into milestone reports, keeps a
 * short timestamp window for burst detection, and records a failure in the 16-slot ring buffer.
 * markSlotOk records successes in that same buffer, and both methods change ringBuffer, slotIndex
 * and failCount only while holding a lock on ringBuffer. trackRequestRate keeps a separate
 * per-minute request counter, and one shared instance is created eagerly.
 */
package ad.nativead;

import android.text.TextUtils;

import app.analytics.AppSession;
import app.cache.util.AppLogger;
import app.core.msg.base.Singleton;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.device.info.DeviceInfoHelper;
import com.obvara.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdStatsReporter extends Singleton {
    /**
     * Slot values are 0 (empty), 1 (success, from markSlotOk) and 2 (failure, from onAdEvent).
     * Slots are indexed by slotIndex modulo 16, so the oldest entry is overwritten first.
     */
    public final int[] ringBuffer = new int[16];
    public static final AdStatsReporter INSTANCE = new AdStatsReporter();
    public int slotIndex;
    /**
     * Counts the slots that currently hold 2. Writers adjust it only when a slot changes to or
     * from 2.
     */
    public int failCount;
    public int requestCount;
    public long lastResetTime;
    public int stage;
    public int eventCount;
    /**
     * Holds at most nine elapsed-realtime values, oldest first.
     */
    public ArrayList<Long> timestamps = new ArrayList<>();

    public static AdStatsReporter getInstance3() {
        return INSTANCE;
    }

    public void report(String eventName) {
        reportEvent(eventName, null);
    }


    public final void reportInit() {
        report(StringDecoder2.decodeString(new byte[]{}, 5));
        AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 201), StringDecoder.decodeString(new byte[]{}, 11));

    }

    public void reportWithParams(Map<String, String> params) {
        reportEvent(StringDecoder.decodeString(new byte[]{}, 119), params);
        AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 15), StringDecoder.decodeString(new byte[]{}, 67));
    }

    /**
     * Params are copied into a new object map, which is empty when params is null. Exceptions from
     * EventReporter are dropped, so a failure there does not affect the AppSession report already
     * sent.
     */
    public void reportEvent(String eventName, Map<String, String> params) {
        // Отправляем событие во внутренний трекер и во внешний сервис
        if (params != null) {
            AppSession.report(eventName, params);
        } else {
            AppSession.reportEvent(eventName);
        }
        try {
            Map<String, Object> paramsObject = new HashMap<>();
            if (params != null) {
                paramsObject.putAll(params);
            }
            EventReporter.reportEventObjects(eventName, paramsObject);
        } catch (Exception e) {

        }
    }

    /**
     * Reports only when stage lands exactly on 20, 30, 40 or 50, or eventCount lands exactly on
     * 10, 20 or 30. Both switches can fire on the same call.
     */
    public void reportStage() {
        switch (stage) {
            case 20:
                report(StringDecoder.decodeString(new byte[]{}, 73));
                break;
            case 30:
                report(StringDecoder2.decodeString(new byte[]{}, 145));
                break;
            case 40:
                report(StringDecoder2.decodeString(new byte[]{}, 168));
                break;
            case 50:
                report(StringDecoder.decodeString(new byte[]{}, 113));
                break;
            default:
                break;
        }

        switch (eventCount) {
            case 10:
                report(StringDecoder2.decodeString(new byte[]{}, 238));
                break;
            case 20:
                report(StringDecoder2.decodeString(new byte[]{}, 129));
                break;
            case 30:
                report(StringDecoder2.decodeString(new byte[]{}, 35));
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty ids are rejected. The id is lowercased before it is tested against the three
     * excluded substrings, so the test ignores case.
     */
    public final boolean isAllowed(String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            return false;
        }
        String lower = zoneId.toLowerCase();
        return !lower.contains(StringDecoder2.decodeString(new byte[]{}, 174))
                && !lower.contains(StringDecoder2.decodeString(new byte[]{}, 23))
                && !lower.contains(StringDecoder.decodeString(new byte[]{}, 225));
    }

    public final void reportOverflow() {
        report(StringDecoder2.decodeString(new byte[]{}, 72));
        AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 112), StringDecoder2.decodeString(new byte[]{}, 178));

    }

    public void markSlotOk(String zoneId) {
        if (!isAllowed(zoneId)) return;
        synchronized (ringBuffer) {
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 149), StringDecoder.decodeString(new byte[]{49, 94, 48, 89, 45, 66, 48, 99, 11, 100, 19, 51, 19, 51, 80, 60, 85, 54, 93, 28, 114, 22, 69, 45, 66, 53, 118, 25, 108, 2, 118, 5, 37, 24, 56}, 92) + slotIndex + StringDecoder2.decodeString(new byte[]{}, 179) + failCount);
            // Overwriting a failure slot with a success lowers failCount. For example, a slot
            // holding 2 with failCount 4 becomes 1, and failCount becomes 3.
            int currentSlot = slotIndex % 16;
            if (ringBuffer[currentSlot] == 2) {
                failCount--;
            }
            ringBuffer[slotIndex % 16] = 1;
            ++slotIndex;
        }
    }

    public void onAdEvent(String eventName) {
        stage++;
        if (eventName.equals(StringDecoder.decodeString(new byte[]{}, 17))) {
            eventCount++;
        }
        // Окно из 9 последних отметок времени: слишком частые события дают отдельный отчёт
        if (timestamps.size() >= 9) {
            if (timestamps.size() == 9) {
                Long nineSecondsAgo = timestamps.get(0);
                long currentTime = DeviceInfoHelper.getElapsedRealtime();
                if (currentTime - nineSecondsAgo.longValue() <= 180) {
                    timestamps.clear();
                    report(StringDecoder.decodeString(new byte[]{}, 100));
                } else {
                    timestamps.remove(0);
                    timestamps.add(DeviceInfoHelper.getElapsedRealtime());
                }
            }
        } else {
            timestamps.add(DeviceInfoHelper.getElapsedRealtime());
        }
        reportStage();
        // The stage and burst tracking above runs for every event, but only allowed names reach
        // the failure buffer.
        if (!isAllowed(eventName)) return;
        synchronized (this.ringBuffer) {
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 120), StringDecoder.decodeString(new byte[]{}, 43) + slotIndex + StringDecoder.decodeString(new byte[]{}, 220) + failCount);
            int currentSlot = slotIndex % 16;
            // Counting only when the slot was not already 2 keeps failCount equal to the number of
            // 2s in the buffer.
            if (ringBuffer[currentSlot] != 2) {
                failCount++;
            }
            ringBuffer[slotIndex % 16] = 2;
            ++slotIndex;
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 188), StringDecoder2.decodeString(new byte[]{}, 41) + slotIndex + StringDecoder.decodeString(new byte[]{}, 140) + failCount);
            // Six failures among the 16 slots trigger the overflow report and wipe the buffer, the
            // index and the count. For example, six failing events in a row reach failCount 6 on
            // the sixth event.
            if (failCount >= 6) {
                reportOverflow();
                slotIndex = 0;
                failCount = 0;
                System.arraycopy(new int[16], 0, ringBuffer, 0, 16);
            }
        }
    }

    public void trackRequestRate(String zoneId) {
        if (!isAllowed(zoneId)) return;

        String msg = StringDecoder2.decodeString(new byte[]{}, 55) + requestCount +
                StringDecoder2.decodeString(new byte[]{}, 130) + lastResetTime;
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 206), msg);

        long now = DeviceInfoHelper.getElapsedRealtime();
        long diff = now - lastResetTime;
        // A gap over 60 000 ms, or a negative gap when lastResetTime is ahead of the clock, starts
        // a new one-minute window.
        if (diff > 60_000 || diff < 0) {
            lastResetTime = DeviceInfoHelper.getElapsedRealtime();
            requestCount = 0;
        }

        requestCount++;
        // The 101st allowed call inside one window calls reportInit and starts a fresh window with
        // the count at 0.
        if (requestCount > 100) {
            lastResetTime = DeviceInfoHelper.getElapsedRealtime();
            requestCount = 0;
            reportInit();
        }
    }
}
