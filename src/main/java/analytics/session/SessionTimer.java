/*
 * Tracks time in whole seconds. markStart stamps the elapsed-realtime clock, and accumulate,
 * reached through flush, adds the seconds since that stamp to a per-session counter and three
 * persisted totals. The total grows on every non-zero interval, while today's and the recent
 * counter grow only when stored markers pass isToday and isWithinLast24Hours. The persisted
 * counters load from MMKV on construction, so a new timer continues from stored values, while
 * sessionSeconds starts at 0 and is never stored.
 */
package analytics.session;

import app.cache.util.MmkvStore;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.format.DateUtils;

import com.device.info.DeviceInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionTimer {
    /**
     * Zero means not started, and accumulate does nothing until markStart sets it.
     */
    public long lastResumeTime;
    public long recentSeconds = MmkvStore.getLong(StringDecoder2.decodeString(new byte[]{}, 159), 0L);
    public long sessionSeconds;
    public long todaySeconds = MmkvStore.getLong(StringDecoder2.decodeString(new byte[]{}, 185), 0L);
    public long totalSeconds = MmkvStore.getLong(StringDecoder2.decodeString(new byte[]{}, 175), 0L);

    public void onStart() {
    }

    public void onStop() {
    }

    // Adds the whole seconds since the last resume to the counters and stores the persisted ones.
    public void accumulate() {
        if (this.lastResumeTime > 0) {
            // Integer division drops the remainder: 2,999 ms gives 2 seconds, and 999 ms gives 0,
            // which skips the update.
            long elapsed = (DeviceInfoHelper.getElapsedRealtime() - this.lastResumeTime) / 1000;
            if (elapsed > 0) {
                long sessionTotal = this.sessionSeconds + elapsed;
                this.sessionSeconds = sessionTotal;
                long total = this.totalSeconds + elapsed;
                this.totalSeconds = total;
                MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 175), total);
                // On a date mismatch, today's counter is neither bumped nor reset here.
                if (isToday()) {
                    long todayTotal = this.todaySeconds + elapsed;
                    this.todaySeconds = todayTotal;
                    MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 185), todayTotal);
                }
                if (isWithinLast24Hours()) {
                    long recentTotal = this.recentSeconds + elapsed;
                    this.recentSeconds = recentTotal;
                    MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 159), recentTotal);
                }
            }
            // Restamps even when nothing was added, so the next interval starts now and the
            // dropped milliseconds are never counted.
            this.lastResumeTime = DeviceInfoHelper.getElapsedRealtime();
        }
    }

    public void flush() {
        accumulate();
    }

    public boolean isToday() {
        return MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 49), "").equals(getTodayDate());
    }

    public final String getTodayDate() {
        // The fixed locale keeps the formatted date independent of the device's locale setting.
        return new SimpleDateFormat(StringDecoder2.decodeString(new byte[]{}, 159), Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    public boolean isWithinLast24Hours() {
        // A missing stored time reads as 0, which makes the difference far over a day and the
        // result false. A stored time in the future gives a negative difference, which is also
        // false.
        long elapsedMillis = System.currentTimeMillis() - MmkvStore.getLong(StringDecoder2.decodeString(new byte[]{}, 149), 0L);
        return elapsedMillis > 0 && elapsedMillis <= DateUtils.DAY_IN_MILLIS;
    }

    public void markStart() {
        this.lastResumeTime = DeviceInfoHelper.getElapsedRealtime();
    }
}
